/*
 * Applies an edited-chat-message session notification to a Bulletin by forwarding the carried
 * message to handleChatUpdateMessage.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class ChatUpdateMessageUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleChatUpdateMessage((notification as SessionNotification.ChatUpdateMessage).message)

}
