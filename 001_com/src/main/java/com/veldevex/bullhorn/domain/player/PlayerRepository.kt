/*
 * Declares the playback contract: four observable streams for player state, settings, sleep timer
 * and the playing post, plus transport commands and access to the bulletin repository. Callers
 * observe the streams and issue commands such as open, seek and stop; open reports its outcome as
 * a Boolean.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.model.Post

interface PlayerRepository {
  val playerStateLiveData: LiveData<PlayerUpdateState>
  val playbackSettingsLiveData: LiveData<PlaybackSettings>
  val sleepTimerLiveData: LiveData<PlayerSleepTimer>
  val playingPostLiveData: LiveData<Post?>
  val bulletinRepository: BulletinRepository

  fun initialize()
  fun reset()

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
