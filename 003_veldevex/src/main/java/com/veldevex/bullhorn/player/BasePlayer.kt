/*
 * Adapts a native common-library player of type T to the application's Player contract. Commands
 * are forwarded to the native player, and its state changes come back through playerListener,
 * which turns them into dispatchPlayerState calls. A main-thread Handler polls player.updateState
 * every 100 ms in the foreground and every 5000 ms in the background, whenever the subclass
 * enables it. A BullhornApplication listener retunes that polling and interrupts stream players
 * when the app closes. init must run first because it attaches the listener. Destruction, through
 * either the native destroyed state or a silent stop, detaches the listener, the polling and the
 * application listener.
 */
package com.veldevex.bullhorn.player

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.common.fillMetadata
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerType
import com.veldevex.bullhorn.player.model.PlayerUpdateState
import com.telvovia.commonlib.media.player.PlayerListener
import com.telvovia.commonlib.media.player.PlayerState

abstract class BasePlayer<T: com.telvovia.commonlib.media.player.BasePlayer> (
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Player.Callback,
    protected val type: PlayerType,
    protected val player: T
): Player(
    application,
    playbackData,
    playbackSettings,
    callback
) {
    /**
     * Runs the polling runnable on the main thread, so polls and the dispatches they cause happen
     * there.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * source order; placed below init, a null listener would be registered.
     */
    private val applicationListener = object : BullhornApplication.Listener {
        override fun onAppMovedToBackground() {
        }

        // Reschedules at once, so polling switches to the 100 ms foreground interval instead of
        // waiting out a pending 5000 ms delay.
        override fun onAppMovedToForeground() {
            schedulePeriodicUpdate()
        }

        override fun onAppClosed() {
            // Only stream players are interrupted on close; this listener leaves other types
            // running.
            if (type == PlayerType.Stream) {
                interrupt()
            }
        }
    }

    init {
        updateMetadata()
        application.addListener(applicationListener)
    }

    private val playerListener = object : PlayerListener {
        override fun onStateChanged(p: com.telvovia.commonlib.media.player.Player, state: PlayerState, previousState: PlayerState) {
            if (p != player) {
                return // sanity check
            }

            // 4: destroyed
            if(state.state == 4) {
                (p as com.telvovia.commonlib.media.player.BasePlayer).removeListener(this)
                // Cleanup runs before the final dispatch, so no later poll or app event reaches
                // the player once it has reported Destroyed.
                handler.removeCallbacks(periodicUpdateRunnable)
                application.removeListener(applicationListener)
                dispatchPlayerState()
            } else {
                // In the background, updates that only move the position are dropped; a change of
                // the state code is always dispatched.
                if (application.isInForeground() || state.state != previousState.state) {
                    dispatchPlayerState()
                }
                // Each native update pushes the next poll back by a full interval, because
                // scheduling cancels the pending one first.
                schedulePeriodicUpdate()
            }
        }

        override fun onIllegalStateError(p: com.telvovia.commonlib.media.player.Player) {}
        override fun onMetadataChanged(p: com.telvovia.commonlib.media.player.Player, key: String) {}
    }

    private val periodicUpdateRunnable = Runnable {
        // The runnable reschedules itself, so polling continues until it is cancelled or
        // shouldEnablePeriodicUpdate returns false.
        player.updateState()
        schedulePeriodicUpdate()
    }

    abstract fun doInit(position: Int, shouldPlay: Boolean)

    override fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        // The listener is attached before doInit so that state changes raised while the subclass
        // initializes are seen.
        player.addListener(playerListener)
        doInit(position, shouldPlay)
    }

    override fun updatePlaybackData(playbackData: PlaybackData) {
        super.updatePlaybackData(playbackData)
        updateMetadata()
    }

    override fun updatePlaybackSettings(playbackSettings: PlaybackSettings) {
        super.updatePlaybackSettings(playbackSettings)
        updateMetadata()
    }

    private fun updateMetadata() {
        player.fillMetadata(playbackData, playbackSettings)
    }

    override fun play() {
        player.resume()
    }

    override fun pause() {
        player.pause()
    }

    override fun seekTo(position: Int, resume: Boolean) {
        player.seekTo(position, resume)
    }

    override fun stop(silent: Boolean) {
        destroy(0, silent)
    }

    override fun interrupt() {
        // Passes native flag 16 (0x10); if the native player reports that flag back in its
        // destroyed state, mapStateFlags turns it into 0x20.
        destroy(16, false)
    }

    private fun destroy(flag: Int, silent: Boolean) {
        // A silent stop detaches the listener first, so the destroyed dispatch does not run; the
        // cleanup done there on destroy is done here instead.
        if (silent) {
            player.removeListener(playerListener)
            handler.removeCallbacks(periodicUpdateRunnable)
            application.removeListener(applicationListener)
        }
        player.destroy(flag)
    }

    override fun getPosition(): Int {
        return player.state.position
    }

    override fun getDuration(): Int {
        return player.state.duration
    }

    override fun isPlaying(): Boolean {
        return player.state.state == 2
    }

    /**
     * Example: the previous state is Playing with flags 0 and the native state is 2 with seeking
     * bit 4 set, giving flags 8. The change is detected and the native position is used. On the
     * next update, still seeking, state and flags match, so the previous position and duration are
     * kept.
     */
    override fun mapState(playerState: PlayerUpdateState): PlayerUpdateState {
        val nativePlayerState = player.state
        val state = mapState(nativePlayerState)
        val stateFlags = mapStateFlags(nativePlayerState)
        val isStateChanged = (playerState.state != state) || (playerState.stateFlags != stateFlags)
        val isSeeking = (nativePlayerState.stateFlags and 4) != 0
        // while seeking without a state change keep the previous position and duration
        val position = if (!isStateChanged && isSeeking) playerState.position else nativePlayerState.position
        val duration = if (!isStateChanged && isSeeking) playerState.duration else nativePlayerState.duration
        return playerState.copy(
            state = state,
            stateFlags = stateFlags,
            position = position,
            duration = duration,
            isVideoAvailable = nativePlayerState.isVideoAvailable()
        )
    }

    private fun mapState(nativeState: PlayerState): com.veldevex.bullhorn.player.model.PlayerState {
        val state = when(nativeState.state) {
            0 -> com.veldevex.bullhorn.player.model.PlayerState.Idle
            1 -> com.veldevex.bullhorn.player.model.PlayerState.Initializing
            2 -> com.veldevex.bullhorn.player.model.PlayerState.Playing
            3 -> com.veldevex.bullhorn.player.model.PlayerState.Paused
            4 -> com.veldevex.bullhorn.player.model.PlayerState.Destroyed
            else -> com.veldevex.bullhorn.player.model.PlayerState.Idle
        }
        return state
    }

    // maps native player state flags to the application's state flags
    private fun mapStateFlags(state: PlayerState): Int {
        // Destroyed-only bits are checked in the order 0x10, 0x20, then 8, so at most one of 0x20,
        // 0x40 or 0x10 is set; for example, native flags 0x30 give 0x20. In any state, native bit
        // 2 maps to 2, bit 1 maps to 4 and bit 4 maps to 8.
        var stateFlags = 0
        if (state.state == 4) {
            if ((state.stateFlags and 0x10) != 0) {
                stateFlags = stateFlags or 0x20
            } else if ((state.stateFlags and 0x20) != 0) {
                stateFlags = stateFlags or 0x40
            } else if ((state.stateFlags and 8) != 0) {
                stateFlags = stateFlags or 0x10
            }
        }
        if ((state.stateFlags and 2) != 0) {
            stateFlags = stateFlags or 2
        }
        if ((state.stateFlags and 1) != 0) {
            stateFlags = stateFlags or 4
        }
        if ((state.stateFlags and 4) != 0) {
            stateFlags = stateFlags or 8
        }
        return stateFlags
    }

    abstract fun shouldEnablePeriodicUpdate(): Boolean

    private fun schedulePeriodicUpdate() {
        // Cancelling first keeps at most one pending runnable, so repeated calls from the
        // listener, the runnable and foreground events never stack up polls.
        handler.removeCallbacks(periodicUpdateRunnable)
        if (shouldEnablePeriodicUpdate()) {
            // update more often while the application is in foreground
            handler.postDelayed(
                periodicUpdateRunnable,
                if (application.isInForeground()) FOREGROUND_UPDATE_INTERVAL else BACKGROUND_UPDATE_INTERVAL
            )
        }
    }

    companion object {
        private const val FOREGROUND_UPDATE_INTERVAL = 100L
        private const val BACKGROUND_UPDATE_INTERVAL = 5000L
    }
}
