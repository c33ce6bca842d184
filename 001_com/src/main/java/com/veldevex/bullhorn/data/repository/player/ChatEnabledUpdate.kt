/*
 * Applies a chat-enabled session notification to a Bulletin by forwarding its isEnabled flag to
 * handleChatEnabled.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class ChatEnabledUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin{

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleChatEnabled((notification as SessionNotification.ChatEnabled).isEnabled)
}
