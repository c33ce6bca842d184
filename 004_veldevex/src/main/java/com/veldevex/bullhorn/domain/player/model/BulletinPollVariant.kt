/*
 * Poll option model that kotlinx and Java serialization can both handle, with an immutable vote
 * update and matching by id.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinPollVariant(
    val id: String,
    val value: String,
    val answersCount: Int,
    val userVoted: Boolean,
    val inProgress: Boolean
) : java.io.Serializable {

    /**
     * Returns a copy with one more answer that is marked voted and not in progress, and leaves the
     * receiver unchanged.
     */
    fun choose(): BulletinPollVariant =
        copy(
            answersCount = answersCount + 1,
            userVoted = true,
            inProgress = false
        )

    companion object {

        val predicate: (BulletinPollVariant, BulletinPollVariant) -> Boolean =
            { i1, i2 ->
                i1.id == i2.id
            }
    }
}
