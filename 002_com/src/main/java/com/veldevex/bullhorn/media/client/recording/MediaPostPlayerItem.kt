/*
 * Keeps a post's playback offset saved, both in the local library and on the server, while the
 * post plays. State changes from the base client drive it. Leaving play for pause or failure saves
 * the current position, and reaching the end saves position 0 marked completed. While playing, a
 * single upload is queued on the inherited handler ten seconds out. Destroy saves the position
 * unless playback ended, then drops any queued upload.
 */
package com.veldevex.bullhorn.media.client.recording

import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isEnded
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
) : MediaPlayerClient(mediaId, application, library, browser, listener) {

    companion object {

        /**
         * Delay in milliseconds for Handler.postDelayed, so 10_000 gives an upload ten seconds
         * after the last state change that left the item playing.
         */
        private const val UPLOAD_INTERVAL = 10_000L
    }

    private val postId get() = post.id

    private var positionTimestamp: Long = post.playbackTimestamp

    /**
     * Seeded from the post's stored position and duration, so the state reflects the last saved
     * offset before any player update arrives.
     */
    override var playerState: PlayerUpdateState = PlayerUpdateState(
        PlayingObjectId.Post(postId),
        position = post.playbackPosition,
        duration = post.playbackDuration
    )

    override val trackEventData: TrackEventData = with(Tracker) { post.toTracker() }

    /**
     * A SupervisorJob means one failed upload does not cancel the scope, so later uploads can
     * still launch.
     */
    private val uploadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var uploadJob: Job? = null

    override fun doDestroy() {
        // An ended post already saved offset 0 as completed; skipping here avoids sending a second
        // offset without the completed flag.
        if (playerState.state.isEnded.not()) {
            uploadPlaybackOffset()
        }
        removeUploadUpdates()
    }

    override fun shouldEnablePeriodicUpdate(): Boolean {
        return playerState.state.isPlay
    }

    override fun onPlayerStateChanged(
        oldPlayerState: PlayerUpdateState,
        newPlayerState: PlayerUpdateState
    ) {
        super.onPlayerStateChanged(oldPlayerState, newPlayerState)
        // Only a transition out of playing saves. For example, Play to Paused at position 42
        // uploads 42, Play to Ended uploads 0 with completed true, and Paused to Paused saves
        // nothing.
        if (oldPlayerState.state.isPlay) {
            when (newPlayerState.state) {
                PlayerState.Failed,
                PlayerState.Paused -> uploadPlaybackOffset(newPlayerState.position)
                PlayerState.Ended -> uploadPlaybackOffset(position = 0, completed = true)
                else -> Unit
            }
        }
        // Runs on every state change, so the queued upload restarts its countdown, or is dropped
        // when no longer playing.
        scheduleUploadPlaybackOffset()
    }

    private fun updatePositionTimestamp(): Long {
        return DateTimeUtils.currentTimeSeconds().apply {
            positionTimestamp = this
        }
    }

    private fun updatePostPlaybackOffset(playbackOffset: PlaybackOffset) {
        library.updatePostPlaybackOffset(postId, playbackOffset)
    }

    /**
     * Fires once; another is queued only when scheduleUploadPlaybackOffset runs again.
     */
    private val uploadPlaybackOffsetRunnable = Runnable {
        uploadPlaybackOffset()
    }

    private fun uploadPlaybackOffset() {
        uploadPlaybackOffset(playerState.position)
    }

    private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
        // Cancelling the older upload keeps its success callback from writing a stale offset over
        // the newer local one.
        uploadJob?.cancel()
        val offset = PlaybackOffset(
            timestamp = updatePositionTimestamp(),
            offset = position,
            completed = completed
        )
        // Written locally before the network call, so the offset survives a failed or cancelled
        // upload.
        updatePostPlaybackOffset(offset)
        uploadJob = uploadScope.launch {
            // On failure nothing is written back, and the local copy from above stays.
            library.uploadPlaybackOffset(postId, offset).onSuccess {
                // Confirm uploaded playback position
                updatePostPlaybackOffset(it)
            }
        }
    }

    private fun scheduleUploadPlaybackOffset() {
        // Removing first keeps at most one pending runnable on the handler.
        removeUploadUpdates()
        if (playerState.state.isPlay) {
            handler.postDelayed(uploadPlaybackOffsetRunnable, UPLOAD_INTERVAL)
        }
    }

    private fun removeUploadUpdates() {
        handler.removeCallbacks(uploadPlaybackOffsetRunnable)
    }
}
