/*
 * Adapts a native commonlib player to the app's Player contract. Control calls such as play,
 * pause, seek and stop are forwarded to the wrapped player. Its state changes come back through
 * playerListener, are turned into a PlayerUpdateState by mapState, and reach the callback through
 * dispatchPlayerState. A main-looper Handler polls player.updateState on a repeating delay while
 * the subclass allows it, with a shorter delay when the app is in the foreground. The app listener
 * is registered at construction and the player listener in init; both are removed, along with any
 * pending poll, on a destroyed state or a silent stop.
 */
package com.veldevex.bullhorn.media.compat.player

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.media.compat.fillMetadata
import com.veldevex.bullhorn.media.compat.model.PlaybackData
import com.veldevex.bullhorn.media.compat.model.PlayerType
import com.veldevex.bullhorn.media.compat.model.PlayerUpdateState
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.telvovia.commonlib.media.player.PlayerListener
import com.telvovia.commonlib.media.player.PlayerState
import com.veldevex.bullhorn.media.compat.model.PlayerState as ModelPlayerState

internal abstract class BasePlayer<T : com.telvovia.commonlib.media.player.BasePlayer>(
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Callback,
    protected val type: PlayerType,
    protected val player: T
) :
    Player(application, playbackData, playbackSettings, callback) {

    /**
     * Bound to the main looper, so periodic polls always run on the main thread, whichever thread
     * scheduled them.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val applicationListener = object : BullhornApplication.Listener {
        override fun onAppMovedToBackground() {
            //don't care.
        }

        override fun onAppMovedToForeground() {
            // The delay is chosen when the poll is posted, so rescheduling here switches to the
            // foreground interval at once.
            schedulePeriodicUpdate()
        }

        override fun onAppClosed() {
            // Only Stream players are interrupted when the app closes; other types keep their
            // player.
            if (type == PlayerType.Stream) {
                interrupt()
            }
        }
    }

    private val playerListener = object : PlayerListener {
        override fun onStateChanged(player: com.telvovia.commonlib.media.player.Player, state: PlayerState, previousState: PlayerState) {
            // Events from any player other than the wrapped one are ignored.
            if (player != this@BasePlayer.player) {
                return
            }
            // 4 is the destroyed state
            if (state.state == 4) {
                // Teardown happens before the final dispatch, and nothing is rescheduled, so
                // polling ends with the destroyed state.
                player.removeListener(this)
                handler.removeCallbacks(periodicUpdateRunnable)
                application.removeListener(applicationListener)
                dispatchPlayerState()
            } else {
                // In the background, a change that keeps the same state value is not dispatched.
                // For example, a Playing to Playing poll is skipped, while Playing to Paused is
                // still sent.
                if (application.isInForeground || state.state != previousState.state) {
                    dispatchPlayerState()
                }
                // Every non-destroyed change replaces any pending poll, so the delay restarts from
                // this event.
                schedulePeriodicUpdate()
            }
        }

        override fun onMetadataChanged(player: com.telvovia.commonlib.media.player.Player, key: String) {
        }

        override fun onIllegalStateError(player: com.telvovia.commonlib.media.player.Player) {
        }
    }

    /**
     * Re-posts itself through schedulePeriodicUpdate, so polling repeats until its callbacks are
     * removed or shouldEnablePeriodicUpdate returns false.
     */
    private val periodicUpdateRunnable = Runnable {
        player.updateState()
        schedulePeriodicUpdate()
    }

    init {
        updateMetadata()
        // Registered at construction, before init, so a foreground event can start polling before
        // the player listener is attached.
        application.addListener(applicationListener)
    }

    abstract fun doInit(position: Int, shouldPlay: Boolean)

    override fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        // The listener is attached before doInit, so state changes raised during initialisation
        // are observed.
        player.addListener(playerListener)
        doInit(position, shouldPlay)
    }

    override fun updatePlaybackData(playbackData: PlaybackData) {
        super.updatePlaybackData(playbackData)
        updateMetadata()
    }

    override fun updatePlaybackSettings(playbackSettings: PlaybackSettings) {
        // The super call already dispatches state, so metadata is refilled after that dispatch.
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
        destroy(16, false)
    }

    /**
     * A silent stop unregisters everything first, so the destroy is not observed and the callback
     * is not notified. Otherwise, teardown is left to playerListener when the player reports state
     * 4.
     */
    private fun destroy(flag: Int, silent: Boolean) {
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
        // 2 is the playing state
        return player.state.state == 2
    }

    override fun mapState(playerState: PlayerUpdateState): PlayerUpdateState {
        val nativePlayerState = player.state
        val newState = mapState(nativePlayerState)
        val stateFlags = mapStateFlags(nativePlayerState)
        // A change is judged on both the mapped state and the remapped flags, not on position.
        val isStateChanged: Boolean = playerState.state != newState || playerState.stateFlags != stateFlags
        val isSeeking = (nativePlayerState.stateFlags and 4) != 0
        // While seeking with nothing else changed, position and duration stay at the last reported
        // values. Fresh native values are used once the state or flags move.
        val position = if (!isStateChanged && isSeeking) playerState.position else nativePlayerState.position
        val duration = if (!isStateChanged && isSeeking) playerState.duration else nativePlayerState.duration
        val isVideoAvailable = nativePlayerState.isVideoAvailable
        return playerState.copy(state = newState, stateFlags = stateFlags, position = position, duration = duration, isVideoAvailable = isVideoAvailable)
    }

    private fun mapState(nativeState: PlayerState): ModelPlayerState {
        return when (nativeState.state) {
            0 -> ModelPlayerState.Idle
            1 -> ModelPlayerState.Initializing
            2 -> ModelPlayerState.Playing
            3 -> ModelPlayerState.Paused
            4 -> ModelPlayerState.Destroyed
            else -> {
                // Unrecognised native values fall back to Idle.
                ModelPlayerState.Idle
            }
        }
    }

    /**
     * Native bits are moved to different model bits: 2 to 2, 1 to 4 and 4 to 8. For a destroyed
     * player, only the first set bit among 0x10, 0x20 and 8 is carried over. For example,
     * destroyed with native flags 0x19 gives 0x20 plus 4, which is 0x24; bit 8 is dropped.
     */
    private fun mapStateFlags(nativeState: PlayerState): Int {
        var result = 0
        // Only a destroyed player reports why it ended
        if (nativeState.state == 4) {
            when {
                (nativeState.stateFlags and 0x10) != 0 -> result = result or 0x20
                (nativeState.stateFlags and 0x20) != 0 -> result = result or 0x40
                (nativeState.stateFlags and 8) != 0 -> result = result or 0x10
            }
        }
        if ((nativeState.stateFlags and 2) != 0) {
            result = result or 2
        }
        if ((nativeState.stateFlags and 1) != 0) {
            result = result or 4
        }
        if ((nativeState.stateFlags and 4) != 0) {
            result = result or 8
        }
        return result
    }

    abstract fun shouldEnablePeriodicUpdate(): Boolean

    private fun schedulePeriodicUpdate() {
        // Removing first keeps at most one poll pending.
        handler.removeCallbacks(periodicUpdateRunnable)
        if (shouldEnablePeriodicUpdate()) {
            handler.postDelayed(
                periodicUpdateRunnable,
                if (application.isInForeground) FOREGROUND_UPDATE_INTERVAL else BACKGROUND_UPDATE_INTERVAL
            )
        }
    }

    companion object {

        /**
         * Both intervals are milliseconds, as Handler.postDelayed expects.
         */
        private const val FOREGROUND_UPDATE_INTERVAL = 100L
        private const val BACKGROUND_UPDATE_INTERVAL = 5000L
    }
}
