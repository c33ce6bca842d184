/*
 * Models one bulletin chat message with its author and reactions, serializable by both kotlinx and
 * java.io.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.utils.DateAsLongSerializer
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class BulletinMessage(
    val id: String,

    @Serializable(with = DateAsLongSerializer::class)
    val createdAt: Date?,
    val index: Int,
    val startAt: Long,
    val text: String,
    val user: BulletinChatUser?,
    val reactions: List<BulletinChatReaction>
) : java.io.Serializable {

    /**
     * First highlighted reaction, or null if none; computed once, and ignored by equals since it
     * sits outside the constructor.
     */
    val selectedReaction: BulletinChatReaction? = reactions.firstOrNull { it.highlight }

    companion object {

        /**
         * Matches messages by id alone, ignoring text and reaction changes.
         */
        val predicate: (BulletinMessage, BulletinMessage) -> Boolean = { i1, i2 -> i1.id == i2.id }

    }

}
