/*
 * Applies a questions-enabled session notification to a Bulletin by forwarding its isEnabled flag
 * to handleQuestionsEnabled.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class QuestionsEnabledUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleQuestionsEnabled((notification as SessionNotification.QuestionsEnabled).isEnabled)
}
