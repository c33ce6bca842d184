/*
 * Applies a chat delete-message session notification to a Bulletin by passing its message id to
 * handleChatDeleteMessage.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class ChatDeleteMessageUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleChatDeleteMessage((notification as SessionNotification.ChatDeleteMessage).messageId)
}
