package com.veldevex.bullhorn.domain.player.model

data class BulletinQuestion(
        val id: String,
        val index: Int,
        val startAt: Long,
        val likes: Int,
        val isUserLiked: Boolean,
        val text: String,
        val user: BulletinChatUser?,
        val events: List<BulletinQuestionEvent>
) {

    companion object {
        val predicate: (BulletinQuestion, BulletinQuestion) -> Boolean = { q1, q2 -> q1.id == q2.id }
    }

    val isAnswered: Boolean = events.firstOrNull { it.isAnswered } != null
    val answeredAt: Int = events.firstOrNull { it.isAnswered }?.startAt ?: 0

    fun toggleLike() = copy(
            likes = if (isUserLiked) likes - 1 else likes + 1,
            isUserLiked = !isUserLiked

    )
}
