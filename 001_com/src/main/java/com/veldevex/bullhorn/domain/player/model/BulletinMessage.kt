/*
 * Models one chat message with its author, timing and reactions.
 */
package com.veldevex.bullhorn.domain.player.model

import java.util.Date

data class BulletinMessage(
        val id: String,
        val createdAt: Date?,
        val index: Int,
        val startAt: Long,
        val text: String,
        val user: BulletinChatUser?,
        val reactions: List<BulletinChatReaction>,
) {
    /**
     * Set once at construction from the first highlighted reaction, or null if none is
     * highlighted.
     */
    val selectedReaction: BulletinChatReaction? =
            reactions.find { it.highlight }

    companion object {
        /**
         * Compares by id alone, so two messages with the same id match even if text or reactions
         * differ.
         */
        val predicate = { i1: BulletinMessage, i2: BulletinMessage -> i1.id == i2.id }
    }
}
