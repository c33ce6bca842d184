/*
 * Function object that returns the Bulletin updated for a question being shown or hidden, from a
 * notification plus an event id given separately.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandleQuestionShown(
    private val notification: SessionNotification,
    private val eventId: String
) : (Bulletin) -> Bulletin {
    /**
     * The event id comes from the constructor, not from the notification; relativeTime is narrowed
     * to Int with toInt() before it is passed on.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handleQuestionShown(
            (notification as SessionNotification.QuestionShown).questionId,
            eventId,
            notification.relativeTime.toInt(),
            notification.isShown
        )
}
