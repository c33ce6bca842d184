/*
 * Represents one poll answer option: choose marks it as the user's vote and adds one to its count,
 * and predicate matches options by id.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinPollVariant(
    val id: String,
    val value: String,
    val answersCount: Int,
    val userVoted: Boolean,
    val inProgress: Boolean
) {
    companion object {
        val predicate: (BulletinPollVariant, BulletinPollVariant) -> Boolean = { a, b -> a.id == b.id }
    }

    fun choose() = copy(
        userVoted = true,
        answersCount = answersCount.inc()
    )


}
