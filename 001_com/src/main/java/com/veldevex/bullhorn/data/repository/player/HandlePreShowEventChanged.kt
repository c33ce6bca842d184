/*
 * Function object that returns the Bulletin updated with the changed pre-show event carried by a
 * session notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandlePreShowEventChanged(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * The cast throws ClassCastException unless the notification is PreShowEventChanged.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handlePreShowEventChanged(
            (notification as SessionNotification.PreShowEventChanged).event
        )
}
