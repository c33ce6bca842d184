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

/**
 * Player facade that extends MediaPlayerControls. Call initialize when the playback UI is shown
 * and reset when it closes. The overrides narrow the base contract: play and pause are ignored
 * while content is in progress or not yet initialized. The player state, playing object and
 * playlist LiveData may hold null, while the settings, sleep timer and UI state types are
 * non-null. open and openRadio return false when the request is not processed. updatePlayerUiState
 * gives the block a current state that may be null, and the block must return a non-null state.
 * Seek positions are Int milliseconds, so the furthest position it can express is 2,147,483,647
 * ms, about 596 hours. storeMediaData(null) clears the stored data. Playlist changes address items
 * by index, and addToPlaylist appends at the end.
 */
interface PlayerRepository : MediaPlayerControls {

    /** Returns [LiveData] with [PlayerUpdateState]. */
    val playerStateLiveData: LiveData<PlayerUpdateState?>

    /** Returns [LiveData] with [PlaybackSettings]. */
    val playbackSettingsLiveData: LiveData<PlaybackSettings>

    /** Returns [LiveData] with [PlayerSleepTimer]. */
    val sleepTimerLiveData: LiveData<PlayerSleepTimer>

    /** Returns [LiveData] with a current playing object. */
    val playingObjectLiveData: LiveData<PlayingObject?>

    /** Returns [LiveData] with a current player ui state. */
    val playerUiStateLiveData: LiveData<PlayerUiState>

    /** Returns [LiveData] with a current player playlist. */
    val playerPlaylistLiveData: LiveData<PlayerPlaylist?>

    /** Returns an instance of [BulletinRepository] that is used to get and manipulate bulletin objects. */
    val bulletinRepository: BulletinRepository

    /**
     * Binds player to service.
     * Must be called when media playback UI is presented.
     */
    fun initialize()

    /**
     * Cleans state of all sub-elements.
     * Must be called when media playback UI is closed.
     */
    fun reset()

    /**
     * Open specified media to play.
     * Returns true if the request is processed.
     *
     * @param params Parameters to open the media.
     * @return true if media is processed.
     */
    fun open(params: PlayerOpenParams): Boolean

    /**
     * Open radio specified media to play.
     * Returns true if the request is processed.
     *
     * @param params Parameters to open the media.
     * @return true if media is processed.
     */
    fun openRadio(params: RadioPlayerOpenParams): Boolean

    /**
     * If the current content is playing - it is paused if the content was started by the user or auto-paused for other conditions.
     * If the content is paused - it will resume playing.
     */
    fun playPause()

    /**
     * If the current content is paused - it will resume playing.
     * Ignored if the content is in progress or is not initialized yet.
     */
    override fun play()

    /**
     * If the current content is playing - it is paused if the content was started by the user.
     * Ignored if the content is in progress or is not initialized yet.
     */
    override fun pause()

    /** Retry to load media item with specified configuration. */
    fun retry()

    /** Seek to specified position and apply custom options to resume playing. */
    override fun seek(position: Int, resume: Boolean)

    /** Seeks forward in the current media item and apply custom options to resume playing. */
    override fun seekForward(resume: Boolean)

    /** Seeks backward in the current media item and apply custom options to resume playing. */
    override fun seekBackward(resume: Boolean)

    /** Switches the player to Previous media in the playlist (if exists). */
    override fun playPrevious()

    /** Switches the player to Next media in the playlist (if exists). */
    override fun playNext()

    /** Add media to the end of the playlist. */
    fun addToPlaylist(postId: String)

    /** Remove media from the playlist by index. */
    fun removeFromPlaylist(index: Int)

    /** Move media in the playlist from [fromIndex] to [toIndex]. */
    fun moveInPlaylist(fromIndex: Int, toIndex: Int)

    /** Stops playback. */
    override fun stop()

    /**
     * Schedules or update the sleep timer value.
     *
     * @param timeoutMs Provide milli seconds to schedule and start the new timer.
     */
    fun setSleepTimerValue(timeoutMs: Long)

    /** Updates playback speed for the current media and saves new user setting. */
    fun setPlaybackSpeed(playbackSpeed: Float)

    /** Updates smart listen setting for the current media and saves new user setting. */
    fun setSmartListen(isEnabled: Boolean)

    /** Updates autoplay setting for the current media and saves new user setting. */
    fun setAutoplay(isEnabled: Boolean)

    /** Updates current [playerUiStateLiveData] value. */
    fun updatePlayerUiState(block: (PlayerUiState?) -> PlayerUiState)

    /**
     * Store [MediaStoredData].
     *
     * @param data Provide data to store. Pass `null` if need to remove it.
     */
    fun storeMediaData(data: MediaStoredData?)

    /** Retrieve the stored [MediaStoredData]. */
    fun retrieveStoredMediaData(): MediaStoredData?

    /** Starts preloading of the [mediaItem]. */
    fun preloadMediaItem(mediaItem: MediaItem)

    /** Adds [PlayerPreloadStatusListener] object to get listening to preload status. */
    fun addPreloadListener(listener: PlayerPreloadStatusListener)

    /** Removes [PlayerPreloadStatusListener] object to get listening to preload status. */
    fun removePreloadListener(listener: PlayerPreloadStatusListener)
}
