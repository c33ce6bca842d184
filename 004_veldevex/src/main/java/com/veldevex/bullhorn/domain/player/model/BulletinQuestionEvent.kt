/*
 * A serializable bulletin question event whose end time marks it as answered.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinQuestionEvent (
    override val id: String,
    override val startAt: Int,
    override val endAt: Int? = null
) : BaseBulletinEvent(), java.io.Serializable {
    /**
     * Computed once at construction, so it follows endAt, and equals ignores it because it is
     * declared in the body.
     */
    val isAnswered = endAt != null

    companion object {
        /**
         * Matches two questions by id alone, unlike the data-class equals, which also compares
         * startAt and endAt.
         */
        val predicate = { question1: BulletinQuestionEvent, question2: BulletinQuestionEvent -> question1.id == question2.id }
    }
}
