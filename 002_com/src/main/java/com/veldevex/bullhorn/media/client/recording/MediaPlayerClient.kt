/*
 * Drives a media3 MediaBrowser and mirrors its status into playerState, which is pushed to a
 * subclass hook and an optional Listener whenever it changes. Commands go straight to the browser,
 * while player callbacks funnel into updatePlayerState, which derives the state from the browser's
 * error, ready flag and playWhenReady. Seeks requested before the first ready state only update
 * the stored position and are applied when playback becomes ready. While ready, and if the
 * subclass allows it, a main-looper Handler re-runs updatePlayerState on a timer.
 */
package com.veldevex.bullhorn.media.client.recording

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
import com.veldevex.bullhorn.media.client.IPlayerClient
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.utils.containsVideo
import com.veldevex.bullhorn.utils.NetworkStatus

import kotlin.math.abs

abstract class MediaPlayerClient(
    val mediaId: PlayerMediaId,
    private val application: BullhornApplication,
    protected val library: PlayerLibraryRepository,
    protected val browser: MediaBrowser,
    protected val listener: Listener?,
) : IPlayerClient {

    /**
     * Called after onPlayerStateChanged, and only for changes that changePlayerState accepts.
     */
    interface Listener {
        fun onStateChanged(player: MediaPlayerClient, oldState: PlayerUpdateState, state: PlayerUpdateState)
    }

    companion object {
        /**
         * Intervals are in milliseconds: 100 ms polling in the foreground and 5 s in the
         * background.
         */
        private const val FOREGROUND_UPDATE_INTERVAL = 100L
        private const val BACKGROUND_UPDATE_INTERVAL = 5 * 1000L
        /**
         * A seek is forwarded only when the browser is more than this many milliseconds from the
         * target.
         */
        private const val SEEK_THRESHOLD = 800L
    }

    protected val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set on the first STATE_READY and cleared by retry; until then seeks are not sent to the
     * browser and no periodic updates are scheduled.
     */
    private var isPlayerReady: Boolean = false
    /**
     * Once set, changePlayerState ignores every further change.
     */
    private var isDestroyed: Boolean = false

    private val periodicUpdateRunnable = Runnable { updatePlayerState() }

    /**
     * Before the player is ready, this only stores the position; handleOnPlaybackReady then seeks
     * to it.
     */
    fun setStartPosition(position: Int) {
        handleSeek(position)
    }

    fun open() {
        // Set play immediately to start player initialization.
        browser.play()
        // But do re-init if player is already in Ready state.
        if (browser.playbackState == Player.STATE_READY) {
            // If the browser is already ready, the stored position is applied here, since no new
            // STATE_READY callback may arrive.
            handleOnPlaybackReady()
        } else {
            // Set state to (Re)Initializing.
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
        // Acts only in the Failed state; clearing the ready flag makes the next STATE_READY seek
        // back to the stored position.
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
        // The stored position moves at once, capped at the duration: position 10000, increment
        // 15000 and duration 20000 give 20000.
        val position = (playerState.position + browser.seekForwardIncrement.toInt())
            .coerceAtMost(playerState.duration)
        changePlayerState(playerState.copy(position = position))
        if (isPlayerReady) {
            browser.seekForward()
        }
    }

    override fun seekBackward(resume: Boolean) {
        // The position floors at 0, so position 3000 with increment 5000 gives 0.
        val position = (playerState.position - browser.seekBackIncrement.toInt())
            .coerceAtLeast(0)
        changePlayerState(playerState.copy(position = position))
        if (isPlayerReady) {
            browser.seekBack()
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        if (status is NetworkStatus.Available) {
            // retry has no effect unless the state is Failed.
            retry()
        } else {
            doOnConnectionFailed()
        }
    }

    override fun destroy() {
        // The flag is set first so that any state changes raised during doDestroy are dropped.
        isDestroyed = true
        doDestroy()
        removePeriodicUpdate()
    }

    override fun onAppLifecycleStateChanged(onForeground: Boolean) {
        if (onForeground) {
            // Rescheduling picks up the 100 ms foreground interval right away; going to the
            // background leaves any pending update as it is.
            schedulePeriodicUpdate()
        }
    }

    fun onSeek(oldPosition: Long, newPosition: Long) {
    }

    fun onPlaybackEnded() {
        handleOnPlaybackEnded()
    }

    fun onPlayWhenReadyChanged(playWhenReady: Boolean) {
        handlePlaybackStateChanged()
    }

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
        changePlayerState(playerState.copy(isVideoAvailable = isVideoAvailable))
    }

    protected abstract fun doDestroy()

    protected fun doOnConnectionFailed() {
        // stub
    }

    protected abstract fun shouldEnablePeriodicUpdate(): Boolean

    /**
     * For example, with the browser at 5000 a target of 5500 is skipped (a gap of 500), while a
     * target of 7000 seeks (a gap of 2000).
     */
    protected fun handleSeek(position: Int) {
        changePlayerState(playerState.copy(position = position))
        if (isPlayerReady) {
            val positionMs = position.toLong()
            val curPosition = browser.currentPosition
            // Skip seeking when the player is already close to the target position.
            if (abs(curPosition - positionMs) > SEEK_THRESHOLD) {
                browser.seekTo(position.toLong())
            }
        }
    }

    private fun handleOnPlaybackReady() {
        if (!isPlayerReady) {
            isPlayerReady = true
            // The stored position is applied only on the first ready state after open or retry.
            if (playerState.position >= 0) {
                handleSeek(playerState.position)
            }
        }
        updatePlayerState()
    }

    private fun resetPlaybackReady() {
        isPlayerReady = false
    }

    private fun handleOnPlaybackEnded() {
        // Stops polling, but a later updatePlayerState call reschedules it.
        changePlayerState(playerState.copy(state = PlayerState.Ended, position = playerState.duration))
        removePeriodicUpdate()
    }

    private fun handleOnPlaybackError(error: PlaybackException) {
        updatePlayerState()
    }

    private fun handlePlaybackStateChanged() {
        updatePlayerState()
    }

    /**
     * Checks run in priority order: error, not ready, ended, playWhenReady, previous Ended, then
     * Paused. Position and duration are copied only for Playing or Paused and only when the
     * position is non-negative.
     */
    private fun updatePlayerState() {
        val oldState = playerState
        var state: PlayerState? = null
        var updatePosition = false
        val playerError = browser.playerError
        val playWhenReady = browser.playWhenReady
        val position = browser.currentPosition.toInt()
        // A negative duration from the browser is stored as 0.
        val duration = browser.duration.coerceAtLeast(0).toInt()
        if (playerError != null) {
            state = PlayerState.Failed
        } else if (isPlayerReady) {
            if (browser.playbackState == Player.STATE_ENDED) {
                state = PlayerState.Ended
            } else if (playWhenReady) {
                state = PlayerState.Playing
                updatePosition = true
            } else if (oldState.state.isEnded) {
                state = PlayerState.Ended
            } else {
                state = PlayerState.Paused
                updatePosition = true
            }
        } else {
            state = PlayerState.Initializing
        }
        var playerState = playerState.copy(state = state)
        updatePosition = updatePosition && (position >= 0)
        if (updatePosition) {
            playerState = playerState.copy(position = position, duration = duration)
        }

        changePlayerState(playerState)
        // Each update reschedules itself, so the runnable keeps repeating while the ready and
        // subclass conditions hold.
        schedulePeriodicUpdate()
    }

    private fun changePlayerState(state: PlayerUpdateState) {
        val oldState = playerState
        // Equal states are dropped, so listeners fire only on real changes.
        if (isDestroyed || oldState == state) {
            return
        }
        this.playerState = state
        onPlayerStateChanged(oldState, state)
        listener?.onStateChanged(this, oldState, state)
    }

    protected open fun onPlayerStateChanged(oldPlayerState: PlayerUpdateState, newPlayerState: PlayerUpdateState) {
        // stub
    }

    private fun removePeriodicUpdate() {
        handler.removeCallbacks(periodicUpdateRunnable)
    }

    private fun schedulePeriodicUpdate() {
        // Removing the pending update first keeps at most one update queued.
        removePeriodicUpdate()
        if (isPlayerReady && shouldEnablePeriodicUpdate()) {
            val updateInterval = if (application.isInForeground)
                FOREGROUND_UPDATE_INTERVAL
            else
                BACKGROUND_UPDATE_INTERVAL
            handler.postDelayed(periodicUpdateRunnable, updateInterval)
        }
    }
}
