/*
 * Serializable question record that derives its answered state and answer time from its first
 * answered event.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinQuestion(
    val id: String,
    val index: Int,
    val startAt: Long,
    val likes: Int,
    val isUserLiked: Boolean,
    val text: String,
    val user: BulletinChatUser?,
    val events: List<BulletinQuestionEvent>
) : java.io.Serializable {

    companion object {
        /**
         * Matches questions by id alone, so copies with changed likes still match.
         */
        val predicate: (BulletinQuestion, BulletinQuestion) -> Boolean =
            { first, second -> first.id == second.id }
    }

    val isAnswered: Boolean = events.firstOrNull { it.isAnswered } != null

    /**
     * Zero when no event is answered.
     */
    val answeredAt: Int = events.firstOrNull { it.isAnswered }?.startAt ?: 0

    /**
     * Returns a copy: 5 likes, unliked, becomes 6 likes, liked.
     */
    fun toggleLike() = copy(
        likes = if (isUserLiked) likes.minus(1) else likes.plus(1),
        isUserLiked = !isUserLiked
    )
}
