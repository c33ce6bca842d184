/*
 * Drives a native StreamPlayer for one stream, turns its raw state into the app's
 * PlayerUpdateState, and reports each distinct change to the Callback. State reaches the mapper
 * from two sources: the native listener's onStateChanged, and a main-thread runnable that polls
 * the player while it is in a play/pause state. The constructor fills metadata and subscribes to
 * app lifecycle events. init() must then be called to attach the native listener and start
 * playback. Teardown goes through destroy(): silently through stop(true), or with an interrupted
 * flag when the app closes.
 */
package com.veldevex.bullhorn.media.client.live.legacy

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.media.client.live.legacy.model.PlaybackData
import com.veldevex.bullhorn.media.client.live.legacy.model.PlayerStateFlags
import com.veldevex.bullhorn.media.client.live.legacy.model.PlayerUpdateState
import com.veldevex.bullhorn.media.client.live.legacy.stream.StreamPlayer
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.media.model.PlayerVideoQuality
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerListener
import com.telvovia.commonlib.media.player.PlayerState

class LegacyLivePlayer(
    private val application: BullhornApplication,
    private var playbackData: PlaybackData,
    private var playbackSettings: PlaybackSettings,
    private val callback: Callback,
    private var streamMode: PlayerStreamMode
) {
    companion object {
        /**
         * Delays in milliseconds for Handler.postDelayed: polling runs ten times a second in the
         * foreground and once every five seconds in the background.
         */
        private const val FOREGROUND_UPDATE_INTERVAL = 100L
        private const val BACKGROUND_UPDATE_INTERVAL = 5000L
    }

    interface Callback {
        fun onStateChanged(player: LegacyLivePlayer, state: PlayerUpdateState)
    }

    /**
     * Last state sent to the callback. It is replaced only when a fresh mapping differs from it.
     */
    var playerState: PlayerUpdateState = PlayerUpdateState()

    /**
     * Bound to the main looper, so periodic polls and the callbacks they trigger run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val player = StreamPlayer()
    /**
     * Quality the stream was opened with. Only init() sets it, so shouldReopen keeps comparing
     * against the opening value.
     */
    private var videoQuality = PlayerVideoQuality.Default

    private val applicationListener = object : BullhornApplication.Listener {
        override fun onAppMovedToForeground() {
            schedulePeriodicUpdate()
        }

        // Nothing to cancel here: schedulePeriodicUpdate reads isInForeground each time it posts,
        // so the next poll already uses the 5000 ms interval.
        override fun onAppMovedToBackground() {
        }

        // Closing the app destroys the player non-silently, so listeners still see a Destroyed
        // state carrying the Interrupted flag.
        override fun onAppClosed() {
            interrupt()
        }
    }

    /**
     * Initializers run in declaration order. player and applicationListener are set by now, but
     * playerListener and periodicUpdateRunnable are not, so this block must not touch them.
     */
    init {
        updateMetadata()
        application.addListener(applicationListener)
    }

    private val playerListener = object : PlayerListener {
        override fun onMetadataChanged(player: Player, key: String) {
        }

        override fun onStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            if (player != this@LegacyLivePlayer.player) {
                return
            }

            // 4: native destroyed state
            if (state.state == PlayerState.STATE_DESTROYED) {
                (player as StreamPlayer).removeListener(this)
                // A destroyed player gets no more polls or lifecycle events. The final Destroyed
                // state is still dispatched so the callback learns how playback ended.
                handler.removeCallbacks(periodicUpdateRunnable)
                application.removeListener(applicationListener)
                dispatchPlayerState()
            } else {
                // In the background, only a change of the state code is dispatched. For example,
                // Playing to Playing with a new position is skipped. In the foreground, every
                // event is mapped and dispatched.
                if (application.isInForeground || state.state != previousState.state) {
                    dispatchPlayerState()
                }
                // Every non-destroy event restarts the poll timer.
                schedulePeriodicUpdate()
            }
        }

        override fun onIllegalStateError(player: Player) {
        }
    }

    /**
     * Attaches the listener before starting, so the first native state change is not missed.
     */
    fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        player.addListener(playerListener)
        videoQuality = playbackSettings.videoQuality
        player.init(position, shouldPlay, streamMode.toStream(), videoQuality.toStream())
    }

    fun play() {
        player.resume()
    }

    fun pause() {
        player.pause()
    }

    fun seekTo(position: Int, resume: Boolean) {
        player.seekTo(position, resume)
    }

    /**
     * With silent set to true, listeners are detached first, so the callback never receives the
     * Destroyed state. Flag 0 carries no destroy reason.
     */
    fun stop(silent: Boolean) {
        destroy(0, silent)
    }

    fun interrupt() {
        // 16: native "interrupted" destroy flag
        destroy(PlayerState.STATE_FLAG_INTERRUPTED, false)
    }


    private fun destroy(flag: Int, silent: Boolean) {
        if (silent) {
            player.removeListener(playerListener)
            handler.removeCallbacks(periodicUpdateRunnable)
            application.removeListener(applicationListener)
        }

        player.destroy(flag)
    }

    /**
     * These getters read the native state directly, so they can run ahead of the last dispatched
     * playerState.
     */
    fun getPosition(): Int = player.state.position

    fun getDuration(): Int = player.state.duration

    fun isPlaying(): Boolean = player.state.state == PlayerState.STATE_PLAYING

    /**
     * True only when the requested quality differs from the one used at init. For example, opening
     * with Default and then asking for High returns true. Stream mode changes instead go through
     * updateStreamMode without a reopen.
     */
    fun shouldReopen(playbackSettings: PlaybackSettings): Boolean {
        return videoQuality != playbackSettings.videoQuality
    }

    /**
     * Refreshes metadata only; no state is dispatched.
     */
    fun updatePlaybackData(playbackData: PlaybackData) {
        this.playbackData = playbackData
        updateMetadata()
    }

    fun updatePlaybackSettings(playbackSettings: PlaybackSettings) {
        this.playbackSettings = playbackSettings
        updateMetadata()
        // Reaches the callback only if the remapped state differs from playerState.
        dispatchPlayerState()
    }

    private fun updateMetadata() {
        player.fillMetadata(playbackData, playbackSettings)
    }

    fun updateStreamMode(streamMode: PlayerStreamMode) {
        // Calls the native player only on an actual mode change.
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode
            player.setStreamMode(streamMode.toStream())
        }
    }

    fun onNewFragmentAvailable(url: String, fragment: Int) {
        player.onNewFragmentAvailable(url, fragment)
    }

    /**
     * Recomputes the state and calls the callback only on inequality, so repeated polls with
     * nothing new produce no callbacks.
     */
    private fun dispatchPlayerState() {
        var state = playerState
        val update = mapState(state)
        if (update != state) {
            state = update
            playerState = state
            callback.onStateChanged(this, playerState)
        }
    }

    /**
     * While seeking with unchanged state and flags, the previous position and duration are kept.
     * Trace: stored Playing at 30 s; native adds Seeking at 5 s, so the flags differ and 5 s is
     * taken; the next poll, still Seeking at 6 s, keeps 5 s; when Seeking clears, the flags change
     * and the native position is used.
     */
    private fun mapState(playerState: PlayerUpdateState): PlayerUpdateState {
        var updatedState = playerState
        val nativePlayerState = player.state
        val state = mapState(nativePlayerState)
        val stateFlags = mapStateFlags(nativePlayerState)
        val isStateChanged = updatedState.state != state || updatedState.stateFlags != stateFlags

        // While seeking, keep the last known position and duration
        val isSeeking = (nativePlayerState.stateFlags and PlayerState.STATE_FLAG_SEEKING) != 0

        val position = if (isStateChanged || !isSeeking) {
            nativePlayerState.position
        } else {
            updatedState.position
        }

        val duration = if (isStateChanged || !isSeeking) {
            nativePlayerState.duration
        } else {
            updatedState.duration
        }

        val isVideoAvailable = nativePlayerState.isVideoAvailable

        // copy is called positionally, so this argument order must match the state type's
        // parameter order.
        updatedState = updatedState.copy(state, stateFlags, position, duration, isVideoAvailable)
        return updatedState
    }

    /**
     * Any native code not listed here maps to Idle.
     */
    private fun mapState(nativeState: PlayerState): com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState {
        return when (nativeState.state) {
            PlayerState.STATE_IDLE -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Idle
            PlayerState.STATE_INITIALIZING -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Initializing
            PlayerState.STATE_PLAYING -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Playing
            PlayerState.STATE_PAUSED -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Paused
            PlayerState.STATE_DESTROYED -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Destroyed
            else -> com.veldevex.bullhorn.media.client.live.legacy.model.PlayerState.Idle
        }
    }

    // Translates native player state flags into the app's state flags
    private fun mapStateFlags(nativeState: PlayerState): Int {
        // The destroy reason is set only when destroyed, and at most one reason is chosen, in
        // priority Interrupted, then Error, then Complete. Buffering, Seekable and Seeking are
        // copied in any state.
        var flags = 0
        if (nativeState.state == PlayerState.STATE_DESTROYED) {
            if ((nativeState.stateFlags and PlayerState.STATE_FLAG_INTERRUPTED) != 0) {
                flags = flags or PlayerStateFlags.Interrupted
            } else if ((nativeState.stateFlags and PlayerState.STATE_FLAG_ERROR) != 0) {
                flags = flags or PlayerStateFlags.Error
            } else if ((nativeState.stateFlags and PlayerState.STATE_FLAG_COMPLETE) != 0) {
                flags = flags or PlayerStateFlags.Complete
            }
        }
        if ((nativeState.stateFlags and PlayerState.STATE_FLAG_BUFFERING) != 0) {
            flags = flags or PlayerStateFlags.Buffering
        }
        if ((nativeState.stateFlags and PlayerState.STATE_FLAG_SEEKABLE) != 0) {
            flags = flags or PlayerStateFlags.Seekable
        }
        if ((nativeState.stateFlags and PlayerState.STATE_FLAG_SEEKING) != 0) {
            flags = flags or PlayerStateFlags.Seeking
        }
        return flags
    }

    /**
     * Refreshes native state, then re-arms itself through schedulePeriodicUpdate, which stops the
     * loop once the player leaves the play/pause state.
     */
    private val periodicUpdateRunnable = Runnable {
        player.updateState()
        schedulePeriodicUpdate()
    }

    private fun schedulePeriodicUpdate() {
        // Removing first keeps at most one pending poll, however often this is called.
        handler.removeCallbacks(periodicUpdateRunnable)
        if (player.isInPlayPauseState) {
            handler.postDelayed(
                periodicUpdateRunnable,
                if (application.isInForeground) FOREGROUND_UPDATE_INTERVAL else BACKGROUND_UPDATE_INTERVAL
            )
        }
    }
}
