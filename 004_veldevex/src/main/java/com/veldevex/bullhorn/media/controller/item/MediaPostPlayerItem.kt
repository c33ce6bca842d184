/*
 * Keeps a post's playback offset saved locally through the library and uploaded. State changes
 * arrive through onPlayerStateChanged. Leaving a playing state for Paused or Failed saves the new
 * position. Ended saves position 0 marked completed. Each change then re-arms a delayed upload on
 * the inherited handler while playback is still playing. Every save stamps the offset with the
 * current time, stores it locally at once, and stores the offset the library returns when the
 * upload succeeds.
 */
package com.veldevex.bullhorn.media.controller.item

import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.DateTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MediaPostPlayerItem(
  private val post: Post,
  mediaId: PlayerMediaId,
  application: BullhornApplication,
  library: PlayerLibraryRepository,
  browser: MediaBrowser,
  listener: Listener?
) : MediaPlayerItem(mediaId, application, library, browser, listener) {

  /**
   * Seeded from the playback position and duration stored on the post.
   */
  override var playerState: PlayerUpdateState = PlayerUpdateState(
    playingObjectId = PlayingObjectId.Post(postId),
    position = post.playbackPosition,
    duration = post.playbackDuration,
  )

  override val trackEventData: TrackEventData = Tracker.toTracker(post)

  /**
   * SupervisorJob keeps one failed upload from cancelling the scope, so later uploads can still
   * launch on the main thread.
   */
  private val uploadScope = CoroutineScope(
    SupervisorJob() + Dispatchers.Main.immediate
  )
  private var uploadJob: Job? = null
  private val uploadPlaybackOffsetRunnable: Runnable = Runnable {
    uploadPlaybackOffset()
  }

  private val postId: String
    get() = post.id

  private var positionTimestamp: Long = post.playbackTimestamp

  override fun doDestroy() {
    // Saves the last known position a final time, then removes the delayed runnable so it cannot
    // fire after destruction.
    uploadPlaybackOffset()
    removeUploadUpdates()
  }

  override fun shouldEnablePeriodicUpdate(): Boolean {
    return playerState.state.isPlay()
  }

  override fun onPlayerStateChanged(
    oldPlayerState: PlayerUpdateState,
    newPlayerState: PlayerUpdateState
  ) {
    super.onPlayerStateChanged(oldPlayerState, newPlayerState)
    // Only transitions out of a playing state save immediately. For example, Playing to Paused at
    // position 42 saves 42, and Playing to Ended saves 0 with completed = true.
    if (oldPlayerState.state.isPlay()) {
      // Playing
      when (newPlayerState.state) {
        PlayerState.Paused, PlayerState.Failed -> {
          // Paused or failed
          uploadPlaybackOffset(newPlayerState.position)
        }

        PlayerState.Ended -> {
          uploadPlaybackOffset(
            0,
            completed = true
          )
        }

        else -> {}
      }
    }
    // Runs on every state change, so each change clears the old delayed upload and, if still
    // playing, posts a new one UPLOAD_INTERVAL ms later.
    scheduleUploadPlaybackOffset()
  }

  private fun updatePositionTimestamp(): Long {
    return DateTimeUtils.currentTimeSeconds().also {
      positionTimestamp = it
    }
  }

  private fun updatePostPlaybackOffset(playbackOffset: PlaybackOffset) {
    library.updatePostPlaybackOffset(postId, playbackOffset)
  }

  private fun uploadPlaybackOffset() {
    uploadPlaybackOffset(playerState.position)
  }

  /**
   * completed stays null unless playback ended.
   */
  private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
    // Cancelling the earlier upload stops its success handler from writing an older offset over
    // this newer one.
    uploadJob?.cancel()
    val localPlaybackOffset = PlaybackOffset(
      updatePositionTimestamp(),
      position,
      completed,
    )
    updatePostPlaybackOffset(
      localPlaybackOffset
    )
    uploadJob = uploadScope.launch {
      library.uploadPlaybackOffset(postId, localPlaybackOffset)
        .onSuccess { updatedPlaybackOffset ->
          updatePostPlaybackOffset(updatedPlaybackOffset)
        }
    }
  }

  private fun scheduleUploadPlaybackOffset() {
    removeUploadUpdates()
    if (playerState.state.isPlay()) {
      handler.postDelayed(uploadPlaybackOffsetRunnable, UPLOAD_INTERVAL)
    }
  }

  private fun removeUploadUpdates() {
    handler.removeCallbacks(uploadPlaybackOffsetRunnable)
  }

  companion object {
    /**
     * Delay in milliseconds for postDelayed, so 10000 is ten seconds.
     */
    private const val UPLOAD_INTERVAL = 10000L
  }
}
