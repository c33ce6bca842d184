/*
 * Applies a session notification that deletes a user's chat messages to a Bulletin, keyed by that
 * user id.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class ChatDeleteUserMessagesUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleChatDeleteUserMessages((notification as SessionNotification.ChatDeleteUserMessages).userId)
}
