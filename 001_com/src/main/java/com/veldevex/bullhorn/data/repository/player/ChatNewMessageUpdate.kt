/*
 * Applies a new-chat-message session notification to a Bulletin by forwarding the carried message
 * to handleChatNewMessage.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class ChatNewMessageUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleChatNewMessage((notification as SessionNotification.ChatNewMessage).message)
}
