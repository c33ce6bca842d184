/*
 * Sends player UI, open and playback events to Tracker, tagging each with the player's track event
 * data. It owns a PlaybackAnalytics that measures play time, and initialize() and destroy() pass
 * straight through to it.
 */
package com.veldevex.bullhorn.media.analytics

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.media.controller.item.IPlayerItem
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker

class PlayerAnalytics internal constructor(
    localStorage: AppLocalStorage
) {

    private val playbackAnalytics: PlaybackAnalytics = PlaybackAnalytics(localStorage)

    fun initialize() {
        playbackAnalytics.initialize()
    }

    fun destroy() {
        playbackAnalytics.destroy()
    }

    fun trackUiEvent(player: IPlayerItem, banner: TrackEventBanner) {
        trackEvent(player, TrackEventAction.Ui, banner)
    }

    fun trackEvent(player: IPlayerItem, action: TrackEventAction, banner: TrackEventBanner) {
        Tracker.trackEvent(
            category = TrackEventCategory.Player,
            action = action,
            banner = banner,
            data = player.getTrackEventData()
        )
    }

    /**
     * Only post and radio objects yield a source id; any other object sends a null id, which stops
     * the current playback tracking, as a null player does.
     */
    fun trackPlaybacks(player: IPlayerItem?, isPlaying: Boolean) {
        if (player != null) {
            val sourceId = when (val objectId = player.getPlayerState().objectId) {
                is PlayingObjectId.Post -> objectId.postId
                is PlayingObjectId.Radio -> objectId.radioId
                else -> null
            }
            playbackAnalytics.update(sourceId, player.getTrackEventData(), isPlaying)
        } else {
            playbackAnalytics.update(null, null, false)
        }
    }

    /**
     * Unlike trackUiEvent, this event also records the source context the player was opened from.
     */
    fun trackOpen(player: IPlayerItem, context: PlayerSourceContext) {
        Tracker.trackUIEvent(
            category = TrackEventCategory.Player,
            banner = TrackEventBanner.PlayerOpen,
            context = Tracker.toTracker(context),
            data = player.getTrackEventData()
        )
    }
}
