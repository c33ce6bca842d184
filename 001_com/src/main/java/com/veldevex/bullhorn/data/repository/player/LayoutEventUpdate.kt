/*
 * Applies a layout session notification to a Bulletin by forwarding its event to
 * handleLayoutEvent.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class LayoutEventUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  /**
   * The cast throws if another notification kind is passed in.
   */
  override fun invoke(it: Bulletin): Bulletin =
      it.handleLayoutEvent((notification as SessionNotification.Layout).event)
}
