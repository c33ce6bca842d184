/*
 * Drives one media item through a media3 MediaBrowser and keeps a PlayerUpdateState mirror of it.
 * Callers forward browser events into the on* methods, and most of these resolve into
 * updatePlayerState, which reads error, playWhenReady, playback state and position from the
 * browser and derives Failed, Ended, Playing, Paused or Initializing. Every change passes through
 * changePlayerState, which ignores duplicates and anything after destroy, then calls the subclass
 * hook and the listener. Seeks made before the browser is ready only update the stored position,
 * which is applied once STATE_READY arrives. While ready, a main-looper runnable refreshes the
 * state at a foreground or background interval.
 */
package com.veldevex.bullhorn.media.controller.item

import android.os.Handler
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isEnded
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.utils.containsVideo
import com.veldevex.bullhorn.utils.NetworkStatus
import kotlin.math.abs

abstract class MediaPlayerItem(
    val mediaId: PlayerMediaId,
    private val application: BullhornApplication,
    protected val library: PlayerLibraryRepository,
    protected val browser: MediaBrowser,
    protected val listener: Listener?,
): IPlayerItem {

    companion object {
        // period for periodic update of position in milliseconds
        private const val FOREGROUND_UPDATE_INTERVAL = 100L
        private const val BACKGROUND_UPDATE_INTERVAL = 5000L

        // the minimum allowed difference between the current player position and an update position
        // when the updated position is applied to the player or not
        private const val SEEK_THRESHOLD = 800L
    }

    interface Listener {
        fun onStateChanged(
            player: MediaPlayerItem,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState,
        )
    }

    protected val handler = Handler(Looper.getMainLooper())
    /**
     * Set on the first STATE_READY; until then seeks are only stored, and retry clears it so the
     * stored position is applied again on the next ready.
     */
    private var isPlayerReady = false
    /**
     * Once true, changePlayerState drops every further update.
     */
    private var isDestroyed = false

    /**
     * Before the browser is ready this only stores the position for handleOnPlaybackReady to
     * apply.
     */
    fun setStartPosition(position: Int) {
        handleSeek(position)
    }

    fun open() {
        browser.play()

        // Handles readiness directly when the browser is already ready; otherwise marks the item
        // Initializing until a ready callback arrives.
        if (browser.playbackState == Player.STATE_READY) {
            handleOnPlaybackReady()
        } else {
            changePlayerState(playerState.copy(state = PlayerState.Initializing))
        }
    }

    override fun play() {
        browser.play()
    }

    override fun pause() {
        browser.pause()
    }

    override fun retry() {
        // Acts only in Failed; clearing readiness makes the next STATE_READY reapply the stored
        // position.
        if (playerState.state == PlayerState.Failed) {
            resetPlaybackReady()
            browser.play()
        }
    }

    override fun restart() {
        handleSeek(0)
        browser.play()
    }

    override fun seek(position: Int, resume: Boolean) {
        handleSeek(position)
    }

    override fun seekForward(resume: Boolean) {
        // Moves the stored position ahead by the browser's increment, capped at the duration;
        // position 58000, increment 15000 and duration 60000 give 60000. The browser itself seeks
        // only when ready.
        val position = (playerState.position + browser.seekForwardIncrement.toInt()).coerceAtMost(playerState.duration).toInt()
        changePlayerState(
            playerState.copy(
                position = position,
            )
        )
        if (isPlayerReady) {
            browser.seekForward()
        }
    }

    override fun seekBackward(resume: Boolean) {
        // Same as seekForward but floored at 0: position 4000 with an increment of 10000 gives 0.
        val position = (playerState.position - browser.seekBackIncrement.toInt()).coerceAtLeast(0).toInt()
        changePlayerState(
            playerState.copy(
                position = position,
            )
        )
        if (isPlayerReady) {
            browser.seekBack()
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        // Availability triggers retry, which does nothing unless the item has failed.
        if (status is NetworkStatus.Available) {
            retry()
        } else {
            doOnConnectionFailed()
        }
    }

    override fun destroy() {
        // Set first so no state change made during teardown reaches the listener.
        isDestroyed = true

        doDestroy()
        removePeriodicUpdate()
    }

    override fun onAppLifecycleStateChanged(onForeground: Boolean) {
        if (onForeground) {
            // Going to the background is not handled here; the next schedulePeriodicUpdate call
            // picks the longer interval.
            schedulePeriodicUpdate()
        }
    }

    protected abstract fun doDestroy()

    protected abstract fun shouldEnablePeriodicUpdate(): Boolean

    fun onSeek(oldPosition: Long, newPosition: Long) {
    }

    fun onPlaybackEnded() {
        handleOnPlaybackEnded()
    }

    fun onPlayWhenReadyChanged(playWhenReady: Boolean) {
        handlePlaybackStateChanged()
    }

    /**
     * READY and ENDED have their own handlers; any other state just recomputes the mirrored state.
     */
    fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> handleOnPlaybackReady()
            Player.STATE_ENDED -> handleOnPlaybackEnded()
            else -> handlePlaybackStateChanged()
        }
    }

    fun onPlayerError(error: PlaybackException) {
        handleOnPlaybackError(error)
    }

    fun onTracksChanged(tracks: Tracks) {
        val isVideoAvailable = tracks.containsVideo()

        changePlayerState(
            playerState.copy(
                isVideoAvailable = isVideoAvailable,
            )
        )
    }

    protected fun doOnConnectionFailed() {
    }

    protected fun handleSeek(position: Int) {
        changePlayerState(
            playerState.copy(
                position = position,
            )
        )
        if (isPlayerReady) {
            val new = position.toLong()
            val current = browser.currentPosition
            // Skips seeks within 800 ms of the current position: current 10000 and target 10500
            // differ by 500, so no seek; target 11000 differs by 1000 and seeks.
            if (abs(current - new) > SEEK_THRESHOLD) {
                browser.seekTo(new)
            }
        }
    }

    private fun handleOnPlaybackReady() {
        if (!isPlayerReady) {
            isPlayerReady = true

            val position = playerState.position
            // Negative stored positions are not applied.
            if (position >= 0) {
                handleSeek(position)
            }
        }

        updatePlayerState()
    }

    private fun resetPlaybackReady() {
        isPlayerReady = false
    }

    private fun handleOnPlaybackEnded() {
        // Ended pins the position to the duration and stops the periodic refresh.
        changePlayerState(
            playerState.copy(
                state = PlayerState.Ended,
                position = playerState.duration,
            )
        )

        removePeriodicUpdate()
    }

    private fun handleOnPlaybackError(error: PlaybackException) {
        updatePlayerState()
    }

    private fun handlePlaybackStateChanged() {
        updatePlayerState()
    }

    private fun updatePlayerState() {
        val oldState = playerState
        val newState: PlayerState?
        var updatePosition: Boolean

        val playerError = browser.playerError
        val playWhenReady = browser.playWhenReady
        val position = browser.currentPosition.toInt()
        val duration = browser.duration.toInt()

        if (playerError != null) {
            newState = PlayerState.Failed
            updatePosition = false
        } else if (isPlayerReady) {
            // Checked before playWhenReady because an ended browser can still report playWhenReady
            // as true.
            if (browser.playbackState == Player.STATE_ENDED) {
                newState = PlayerState.Ended
                updatePosition = false
            } else if (playWhenReady) {
                newState = PlayerState.Playing
                updatePosition = true
            } else {
                if (oldState.state.isEnded()) {
                    // restore PlayerState.Ended if it has been set previously
                    newState = PlayerState.Ended
                    updatePosition = false
                } else {
                    newState = PlayerState.Paused
                    updatePosition = true
                }
            }
        } else {
            newState = PlayerState.Initializing
            updatePosition = false
        }

        var playerState = playerState.copy(state = newState)

        // A negative browser position leaves both position and duration unchanged, since the two
        // are only copied together.
        updatePosition = updatePosition && position >= 0
        if (updatePosition) {
            playerState = playerState.copy(
                position = position,
                duration = duration,
            )
        }

        changePlayerState(playerState)

        // Each refresh schedules the next one, so the periodic loop is this call chained through
        // periodicUpdateRunnable.
        schedulePeriodicUpdate()
    }

    private fun changePlayerState(state: PlayerUpdateState) {
        val oldState = playerState
        if (isDestroyed || oldState == state) {
            return
        }
        // Stored before the hooks run, so the subclass and the listener see the new state when
        // they read playerState.
        playerState = state

        onPlayerStateChanged(oldState, state)

        listener?.onStateChanged(this, oldState, state)
    }

    protected open fun onPlayerStateChanged(oldPlayerState: PlayerUpdateState, newPlayerState: PlayerUpdateState) {
        // do nothing
    }

    private fun removePeriodicUpdate() {
        handler.removeCallbacks(periodicUpdateRunnable)
    }

    private fun schedulePeriodicUpdate() {
        removePeriodicUpdate()

        // Nothing is scheduled before readiness or when the subclass opts out; the delay is 100 ms
        // in the foreground and 5000 ms otherwise.
        if (isPlayerReady && shouldEnablePeriodicUpdate()) {
            val delay = if (application.isInForeground()) FOREGROUND_UPDATE_INTERVAL else BACKGROUND_UPDATE_INTERVAL
            handler.postDelayed(periodicUpdateRunnable, delay)
        }
    }

    private val periodicUpdateRunnable: Runnable = Runnable {
        updatePlayerState()
    }

}
