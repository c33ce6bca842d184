/*
 * Declares the player's control surface. Callers issue commands such as open, play, seek and stop,
 * and observe the outcome through four LiveData streams: player state, playback settings, sleep
 * timer and playing post. Of these, only player state is non-nullable. A bulletin repository is
 * exposed alongside them.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.model.Post

interface PlayerRepository {
    fun initialize()
    val playerStateLiveData: LiveData<PlayerUpdateState>
    val playbackSettingsLiveData: LiveData<PlaybackSettings?>
    val sleepTimerLiveData: LiveData<PlayerSleepTimer?>
    val playingPostLiveData: LiveData<Post?>
    val bulletinRepository: BulletinRepository
    fun open(params: PlayerOpenParams): Boolean
    fun updateSettings(settings: PlaybackSettings)
    fun playPause()
    fun play()
    fun pause()
    fun retry()
    fun seek(position: Int, resume: Boolean)
    fun seekForward(resume: Boolean)
    fun seekBackward(resume: Boolean)
    fun playPrevious()
    fun playNext()
    /**
     * postId defaults to null, so callers may stop without naming a post.
     */
    fun stop(postId: String? = null)
    fun setSleepTimerValue(timeoutMs: Long)
}
