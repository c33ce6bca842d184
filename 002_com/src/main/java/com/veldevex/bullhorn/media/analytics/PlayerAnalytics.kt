/*
 * Forwards player analytics. UI and player events go straight to the shared Tracker under the
 * Player category, carrying the player's trackEventData. Playback state goes to a
 * PlaybackAnalytics owned by this class, and initialize and destroy only forward to that object.
 * trackPlaybacks reduces the player's current object id to a post or radio id before handing it
 * on.
 */
package com.veldevex.bullhorn.media.analytics

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.media.client.IPlayerClient
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker

class PlayerAnalytics(localStorage: AppLocalStorage) {
    /**
     * Built from the given storage; this class keeps no other state of its own.
     */
    private val playbackAnalytics = PlaybackAnalytics(localStorage)

    fun initialize() {
        playbackAnalytics.initialize()
    }

    fun destroy() {
        playbackAnalytics.destroy()
    }

    fun trackUiEvent(player: IPlayerClient, banner: TrackEventBanner) {
        // Shorthand for trackEvent with the Ui action, so UI events carry the same category and
        // player data as other player events.
        trackEvent(player, TrackEventAction.Ui, banner)
    }

    fun trackEvent(player: IPlayerClient, action: TrackEventAction, banner: TrackEventBanner) {
        Tracker.trackEvent(
            TrackEventCategory.Player, action, banner,
            data = player.trackEventData
        )
    }

    fun trackPlaybacks(player: IPlayerClient?, isPlaying: Boolean) {
        if (player != null) {
            // Only Post and Radio object ids carry a source id. Any other kind yields null, while
            // the player's event data and playing flag are still passed on.
            val sourceId = when (val objectId = player.playerState.objectId) {
                is PlayingObjectId.Post -> objectId.postId
                is PlayingObjectId.Radio -> objectId.radioId
                else -> null
            }
            playbackAnalytics.update(sourceId, player.trackEventData, isPlaying)
        } else {
            // With no player, playback is reported as stopped, with no source and no event data.
            playbackAnalytics.update(null, null, false)
        }
    }

    fun trackOpen(player: IPlayerClient, context: PlayerSourceContext) {
        // The source context is converted by Tracker.toTracker and logged as a PlayerOpen UI
        // event.
        Tracker.trackUIEvent(TrackEventCategory.Player, TrackEventBanner.PlayerOpen,
            Tracker.toTracker(context), data = player.trackEventData
        )
    }
}
