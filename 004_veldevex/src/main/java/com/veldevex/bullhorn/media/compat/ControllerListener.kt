package com.veldevex.bullhorn.media.compat

import com.veldevex.bullhorn.media.compat.session.MediaSessionController

/**
 * Catches the updates from the [MediaSessionController] and updates [MediaSessionService].
 */
internal class ControllerListener : MediaSessionController.Listener {
    override fun onMediaSessionUpdated() {
        // Every session change re-evaluates whether the service should run.
        MediaSessionService.update()
    }
}
