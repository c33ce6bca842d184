/*
 * Declares the player control surface. It exposes observable playback state, playback settings,
 * sleep timer, playing object, UI state and playlist. Commands for opening, transport, seeking,
 * playlist edits and settings are synchronous. Bulletin actions are reached through the nested
 * bulletinRepository rather than through methods here.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.player.model.PlaybackSettings

interface PlayerRepository {

    val playerStateLiveData: LiveData<PlayerUpdateState>

    val playbackSettingsLiveData: LiveData<PlaybackSettings>

    val sleepTimerLiveData: LiveData<PlayerSleepTimer>

    val playingObjectLiveData: LiveData<PlayingObject>

    val playerUiStateLiveData: LiveData<PlayerUiState>

    val playerPlaylistLiveData: LiveData<PlayerPlaylist>

    val bulletinRepository: BulletinRepository

    fun initialize()

    fun reset()

    /**
     * open and openRadio return a Boolean to the caller; the transport and settings commands below
     * return nothing.
     */
    fun open(params: PlayerOpenParams, context: PlayerSourceContext): Boolean

    fun openRadio(params: RadioPlayerOpenParams, context: PlayerSourceContext): Boolean

    fun playPause()

    fun play()

    fun pause()

    fun retry()

    /**
     * seek takes an Int position, and every seek variant receives a resume flag.
     */
    fun seek(position: Int, resume: Boolean)

    fun seekForward(resume: Boolean)

    fun seekBackward(resume: Boolean)

    fun playPrevious()

    fun playNext()

    fun addToPlaylist(postId: String)

    fun changePlaylist(playlistIds: List<String>)

    /**
     * postId defaults to null, so stop() can be called without naming a post.
     */
    fun stop(postId: String? = null)

    fun setSleepTimerValue(timeoutMs: Long)

    fun setPlaybackSpeed(playbackSpeed: Float)

    fun setSmartListen(isEnabled: Boolean)

    fun setAutoplay(isEnabled: Boolean)

    fun checkPlayer(mediaId: String): Boolean

    /**
     * Takes a function from the current PlayerUiState to the next one rather than a new state, so
     * each update is expressed relative to the existing value.
     */
    fun updatePlayerUiState(block: (PlayerUiState) -> (PlayerUiState))

}
