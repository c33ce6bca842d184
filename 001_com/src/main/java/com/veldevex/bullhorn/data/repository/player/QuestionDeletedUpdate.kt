/*
 * Applies a question-deleted session notification to a Bulletin by forwarding its question id to
 * handleQuestionDeleted.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class QuestionDeletedUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleQuestionDeleted((notification as SessionNotification.QuestionDeleted).questionId)
}
