/*
 * Function object that returns the Bulletin with a question's vote count taken from a
 * QuestionVoted notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandleQuestionVoted(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * A mismatched notification type fails at the first cast with ClassCastException.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handleQuestionVoted(
            (notification as SessionNotification.QuestionVoted).questionId,
            (notification as SessionNotification.QuestionVoted).votesCount
        )
}
