/*
 * Saves the player's state under the player prefix: the id of the playing post, the playlist and
 * the last playback event as JSON, and the autoplay flag. Passing null to any of the object or id
 * setters clears that entry.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

import com.veldevex.bullhorn.data.repository.player.PlaybackAnalytics
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist

class PlayerStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_PLAYING_POST_ID = "playing_post_id"
        private const val KEY_PLAYLIST = "playlist"
        private const val KEY_PLAYBACK_EVENT = "playback_event"
        private const val KEY_AUTOPLAY = "autoplay"
    }

    fun getPlayingPostId(): String? {
        return getString(KEY_PLAYING_POST_ID)
    }

    fun updatePlayingPostId(postId: String?) {
        putString(KEY_PLAYING_POST_ID, postId)
    }

    fun getPlaylist(): PlayerPlaylist? {
        // Returns null when no playlist is saved or when the stored JSON no longer parses as
        // PlayerPlaylist.
        return getObject(KEY_PLAYLIST, PlayerPlaylist::class.java)
    }

    fun updatePlaylist(playlist: PlayerPlaylist?) {
        putObject(KEY_PLAYLIST, playlist)
    }

    /**
     * The event is stored as Gson JSON and read back by getPlaybackEvent.
     */
    fun updatePlaybackEvent(event: PlaybackAnalytics.PlaybackEvent?) {
        putObject(KEY_PLAYBACK_EVENT, event)
    }

    fun getPlaybackEvent(): PlaybackAnalytics.PlaybackEvent? {
        return getObject(KEY_PLAYBACK_EVENT, PlaybackAnalytics.PlaybackEvent::class.java)
    }

    fun getAutoplay(): Boolean {
        // Autoplay is on by default until it is first set.
        return getBoolean(KEY_AUTOPLAY, true)
    }

    fun updateAutoplay(value: Boolean) {
        putBoolean(KEY_AUTOPLAY, value)
    }
}
