package com.veldevex.bullhorn.domain.player.model

data class BulletinQuestionEvent(override val id: String,
                                 override val startAt: Int,
                                 override val endAt: Int? = null
) : BaseBulletinEvent() {

    companion object {
        val predicate: (BulletinQuestionEvent, BulletinQuestionEvent) -> Boolean = { e1, e2 -> e1.id == e2.id }
    }

    val isAnswered: Boolean = endAt != null
}
