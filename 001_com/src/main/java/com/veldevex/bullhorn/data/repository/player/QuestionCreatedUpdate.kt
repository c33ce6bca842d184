/*
 * Applies a question-created session notification to a Bulletin by forwarding the carried question
 * to handleQuestionCreated.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class QuestionCreatedUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleQuestionCreated((notification as SessionNotification.QuestionCreated).question)
}
