/*
 * Wraps a native player from the common media library as a PlayerClient and turns its state into
 * PlayerClientUpdateState values. Subclasses supply the concrete player, doInit and
 * shouldEnablePeriodicUpdate, and init must run before anything else so the player listener is
 * attached. State changes from the player and a main-thread poll both call dispatchPlayerState.
 * The poll runs every 100 ms in the foreground and every 5 s in the background. Cleanup happens
 * once: in onStateChanged when the player reports destroyed, or directly in destroy for a silent
 * stop.
 */
package com.veldevex.bullhorn.data.repository.player.client

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.post.model.Post
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerListener
import com.telvovia.commonlib.media.player.PlayerState

abstract class BasePlayerClient<T : BasePlayer>(
    application: BullhornApplication,
    type: PlayerType,
    post: Post,
    settings: PlaybackSettings,
    callback: PlayerClientCallback,
    protected val player: T
) : PlayerClient(application, type, post, settings, callback) {

    /**
     * Posts to the main looper, so the poll runnable and its rescheduling always run on the main
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Declared before the init block because Kotlin runs initializers in order, so the listener
     * already exists when it is registered.
     */
    private val applicationListener = object : BullhornApplication.Listener {

        override fun onAppMovedToBackground() {
        }

        // Restarts polling at once, so the rate goes back to the 100 ms foreground interval
        // without waiting out a pending 5 s delay.
        override fun onAppMovedToForeground() {
            schedulePeriodicUpdate()
        }

        override fun onAppClosed() {
            // Only stream clients are interrupted when the app closes; other types keep playing.
            if (type == PlayerType.Stream) {
                interrupt()
            }
        }
    }

    init {
        // Pushes the post and settings to the player at construction, before init attaches the
        // listener or loads media.
        updateMetadata()
        application.addListener(applicationListener)
    }

    private val playerListener: PlayerListener = object : PlayerListener {

        override fun onStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            if (player !== this@BasePlayerClient.player) {
                return
            }

            // 4: native player destroyed
            if (state.state == 4) {
                player.removeListener(this)
                handler.removeCallbacks(periodicUpdateRunnable)
                application.removeListener(applicationListener)
                dispatchPlayerState()
                return
            }

            // In the background only real state changes are dispatched, so polls that move just
            // the position send no updates.
            if (application.isInForeground || state.state != previousState.state) {
                dispatchPlayerState()
            }

            // Every state callback re-arms the poll, which picks up any change in
            // shouldEnablePeriodicUpdate or in foreground status.
            schedulePeriodicUpdate()
        }

        override fun onIllegalStateError(player: Player) {
        }

        override fun onMetadataChanged(player: Player, key: String) {
        }
    }

    /**
     * Reschedules itself on every run, so polling continues until schedulePeriodicUpdate finds it
     * disabled or cleanup removes the callback.
     */
    private val periodicUpdateRunnable = Runnable {
        player.updateState()
        schedulePeriodicUpdate()
    }

    abstract fun doInit(position: Int, shouldPlay: Boolean)

    override fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        // The listener is attached before doInit, so state changes caused by loading are seen.
        player.addListener(playerListener)
        doInit(position, shouldPlay)
    }

    override fun updatePost(post: Post) {
        super.updatePost(post)
        // Runs after super so the metadata reads the newly stored post and settings.
        updateMetadata()
    }

    override fun updateSettings(settings: PlaybackSettings) {
        super.updateSettings(settings)
        updateMetadata()
    }

    /**
     * The android.media.metadata keys match the platform MediaMetadata key strings; the underscore
     * keys are the player's own. The media URI may be null when the post has no recording.
     */
    private fun updateMetadata() {
        player.putMetadata("_SOURCE_UUID_", post.id)
        player.putMetadata("android.media.metadata.MEDIA_ID", post.id)
        player.putMetadata("android.media.metadata.ARTIST", post.user.username)
        player.putMetadata("android.media.metadata.TITLE", post.title)
        player.putMetadata("android.media.metadata.ART_URI", post.user.profilePicture)
        player.putMetadata("android.media.metadata.MEDIA_URI", post.recording?.url)
        player.putMetadata("_FORWARD_LENGTH_", settings.forwardLength)
        player.putMetadata("_BACKWARD_LENGTH_", settings.backwardLength)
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

    // 16 is reported back as the 0x10 state flag
    override fun interrupt() {
        destroy(16, false)
    }

    /**
     * A silent destroy detaches the listener first, so the destroyed state is never dispatched and
     * the cleanup in onStateChanged is done here instead.
     */
    private fun destroy(reason: Int, isSilent: Boolean) {
        if (isSilent) {
            player.removeListener(playerListener)
            handler.removeCallbacks(periodicUpdateRunnable)
            application.removeListener(applicationListener)
        }
        player.destroy(reason)
    }

    override fun getPosition(): Int {
        return player.state.position
    }

    override fun getDuration(): Int {
        return player.state.duration
    }

    // 2: native player playing
    override fun isPlaying(): Boolean {
        return player.state.state == 2
    }

    /**
     * While a seek is in progress and the mapped state and flags are unchanged, the last reported
     * position and duration are kept. For example, if the previous state was Playing with flags 4
     * and the player still reports Playing with flags 4, position stays at the old value. Once
     * state or flags change, the player's values are used.
     */
    override fun mapState(playerState: PlayerClientUpdateState): PlayerClientUpdateState {
        val nativePlayerState = player.state
        val state = mapState(nativePlayerState)
        val stateFlags = mapStateFlags(nativePlayerState)
        val stateChanged = playerState.state != state || playerState.stateFlags != stateFlags
        // 4: seeking flag
        val isSeeking = (nativePlayerState.stateFlags and 4) != 0
        val position = if (!stateChanged && isSeeking) {
            playerState.position
        } else {
            nativePlayerState.position
        }
        val duration = if (!stateChanged && isSeeking) {
            playerState.duration
        } else {
            nativePlayerState.duration
        }
        val isVideoAvailable = nativePlayerState.isVideoAvailable
        return playerState.copy(
            state = state,
            stateFlags = stateFlags,
            position = position,
            duration = duration,
            isVideoAvailable = isVideoAvailable
        )
    }

    private fun mapState(nativeState: PlayerState): PlayerClientState {
        return when (nativeState.state) {
            0 -> PlayerClientState.Idle
            1 -> PlayerClientState.Initializing
            2 -> PlayerClientState.Playing
            3 -> PlayerClientState.Paused
            4 -> PlayerClientState.Destroyed
            else -> PlayerClientState.Idle
        }
    }

    /**
     * At most one of 0x10, 0x20 and 8 is carried, and only in the destroyed state, in that order
     * of priority. Flags 2 and 4 pass through in any state. For example, destroyed with native
     * flags 0x34 gives 0x10 or 4 = 0x14.
     */
    private fun mapStateFlags(nativeState: PlayerState): Int {
        var result = 0
        if (nativeState.state == 4) {
            if (nativeState.stateFlags and 0x10 != 0) {
                result = result or 0x10
            } else if (nativeState.stateFlags and 0x20 != 0) {
                result = result or 0x20
            } else if (nativeState.stateFlags and 8 != 0) {
                result = result or 8
            }
        }
        if (nativeState.stateFlags and 2 != 0) {
            result = result or 2
        }
        if (nativeState.stateFlags and 4 != 0) {
            result = result or 4
        }
        return result
    }

    abstract fun shouldEnablePeriodicUpdate(): Boolean

    private fun schedulePeriodicUpdate() {
        // Removing first keeps at most one poll pending, even when this is called from several
        // places.
        handler.removeCallbacks(periodicUpdateRunnable)
        if (shouldEnablePeriodicUpdate()) {
            val delay = if (application.isInForeground) {
                FOREGROUND_UPDATE_INTERVAL
            } else {
                BACKGROUND_UPDATE_INTERVAL
            }
            handler.postDelayed(periodicUpdateRunnable, delay)
        }
    }

    companion object {
        private const val FOREGROUND_UPDATE_INTERVAL: Long = 100
        private const val BACKGROUND_UPDATE_INTERVAL: Long = 5000
    }
}
