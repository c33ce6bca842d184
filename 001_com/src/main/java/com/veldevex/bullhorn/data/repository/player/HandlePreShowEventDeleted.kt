/*
 * Function object that returns the Bulletin with one pre-show event, picked by id from a
 * notification, handled as deleted.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandlePreShowEventDeleted(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * The cast throws ClassCastException unless the notification is PreShowEventDeleted.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handlePreShowEventDeleted(
            (notification as SessionNotification.PreShowEventDeleted).id
        )
}
