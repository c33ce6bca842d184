/*
 * Function object that returns the Bulletin updated with the call-in enabled flag carried by a
 * session notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandleCallInEnabled(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * The cast throws ClassCastException for any other notification kind.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handleCallInEnabled(
            (notification as SessionNotification.CallInEnabled).isEnabled
        )
}
