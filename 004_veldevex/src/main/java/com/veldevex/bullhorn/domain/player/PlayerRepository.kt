/*
 * Declares the control surface of the media player. Observers read its LiveData streams for player
 * state, playback settings, sleep timer, the playing object, UI state and playlist. Commands such
 * as open, play, seek and the playlist edits are fire-and-forget calls that return nothing. Stored
 * media data and preload listeners are additional state held behind the same interface.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import androidx.media3.common.MediaItem
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.media.model.MediaStoredData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener

interface PlayerRepository {
    val bulletinRepository: BulletinRepository

    val playerStateLiveData: LiveData<PlayerUpdateState?>
    val playbackSettingsLiveData : LiveData<PlaybackSettings>
    val sleepTimerLiveData: LiveData<PlayerSleepTimer?>
    val playingObjectLiveData: LiveData<PlayingObject?>
    val playerUiStateLiveData: LiveData<PlayerUiState>
    val playerPlaylistLiveData: LiveData<PlayerPlaylist?>

    fun initialize()
    fun reset()
    fun open(params: PlayerOpenParams)
    fun openRadio(params: RadioPlayerOpenParams)
    fun playPause()
    fun play()
    fun pause()
    fun retry()
    /**
     * The resume flag is passed separately from the position, so one seek call can also decide
     * whether playback continues afterwards.
     */
    fun seek(position: Int, resume: Boolean)
    fun seekForward(resume: Boolean)
    fun seekBackward(resume: Boolean)
    fun playPrevious()
    fun playNext()
    fun addToPlaylist(postId: String)
    /**
     * Entries are removed and moved by index, while addToPlaylist takes a post id.
     */
    fun removeFromPlaylist(index: Int)
    fun moveInPlaylist(fromIndex: Int, toIndex: Int)
    fun stop()
    fun setSleepTimerValue(timeoutMs: Long)
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun setSmartListen(isEnabled: Boolean)
    fun setAutoplay(isEnabled: Boolean)
    /**
     * The block receives the current PlayerUiState as its receiver and returns the replacement
     * state.
     */
    fun updatePlayerUiState(block: PlayerUiState.() -> PlayerUiState)

    /**
     * Accepts null, and retrieveStoredMediaData may return null, so callers must handle nothing
     * being stored.
     */
    fun storeMediaData(data: MediaStoredData?)
    fun retrieveStoredMediaData(): MediaStoredData?

    fun preloadMediaItem(mediaItem: MediaItem)
    /**
     * Listeners are registered and removed as explicit pairs through this method and
     * removePreloadListener.
     */
    fun addPreloadListener(listener: PlayerPreloadStatusListener)
    fun removePreloadListener(listener: PlayerPreloadStatusListener)
}
