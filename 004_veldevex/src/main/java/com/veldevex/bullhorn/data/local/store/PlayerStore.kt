/*
 * Persists playback state in the shared app preferences. The current post id and the autoplay flag
 * are stored as plain values, while the playlist, the last playback event and the media data are
 * stored as Gson JSON. Each update pairs with a getter on the same key, and passing null to a
 * nullable update removes the entry.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.media.analytics.PlaybackAnalytics.PlaybackEvent
import com.veldevex.bullhorn.media.model.MediaStoredData

class PlayerStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_PLAYING_POST_ID = "playing_post_id"
        private const val KEY_PLAYLIST = "playlist"
        private const val KEY_PLAYBACK_EVENT = "playback_event"
        private const val KEY_AUTOPLAY = "autoplay"
        private const val KEY_MEDIA_DATA = "media_data"
    }

    fun getPlayingPostId(): String? {
        return getString(KEY_PLAYING_POST_ID)
    }

    fun updatePlayingPostId(postId: String?) {
        putString(KEY_PLAYING_POST_ID, postId)
    }

    fun getPlaylist(): PlayerPlaylist? {
        return getObject(KEY_PLAYLIST, PlayerPlaylist::class.java)
    }

    fun updatePlaylist(playlist: PlayerPlaylist?) {
        putObject(KEY_PLAYLIST, playlist)
    }

    fun updatePlaybackEvent(event: PlaybackEvent?) {
        putObject(KEY_PLAYBACK_EVENT, event)
    }

    /**
     * Returns null if no event is stored or its JSON fails to parse.
     */
    fun getPlaybackEvent(): PlaybackEvent? {
        return getObject(KEY_PLAYBACK_EVENT, PlaybackEvent::class.java)
    }

    /**
     * Defaults to true while the flag has never been written.
     */
    fun getAutoplay(): Boolean {
        return getBoolean(KEY_AUTOPLAY, true)
    }

    fun updateAutoplay(value: Boolean) {
        putBoolean(KEY_AUTOPLAY, value)
    }

    fun updateMediaData(data: MediaStoredData?) {
        putObject(KEY_MEDIA_DATA, data)
    }

    fun getMediaData(): MediaStoredData? {
        return getObject(KEY_MEDIA_DATA, MediaStoredData::class.java)
    }
}
