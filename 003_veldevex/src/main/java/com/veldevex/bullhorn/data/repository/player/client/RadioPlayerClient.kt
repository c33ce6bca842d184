/*
 * Wraps a LiveMediaPlayer for one radio and turns its native state callbacks into a domain
 * PlayerUpdateState for Listener. init() publishes Initializing and then opens a native player.
 * Retry and restart open a fresh player, and callbacks from any player other than the current one
 * are ignored. Destruction completes only once the native player reports Destroyed without its end
 * or failure flag, or at once when no player exists. Seeking does nothing.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.player.LiveMediaPlayer
import com.veldevex.bullhorn.player.Player
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerState as NativeState
import com.veldevex.bullhorn.player.model.PlayerUpdateState as NativePlayerState
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.NetworkStatus

internal class RadioPlayerClient(
    private val application: BullhornApplication,
    private var radio: Radio,
    private var settings: PlaybackSettings,
    private val listener: Listener?
) : IPlayerClient {

    interface Listener {
        fun onStateChanged(player: RadioPlayerClient, state: PlayerUpdateState)
        fun onDestroyed(player: RadioPlayerClient)
        fun onClose()
    }

    val radioId = radio.id

    override var playerState = PlayerUpdateState(
        PlayingObjectId.Radio(radio.id)
    )

    override val trackEventData = with(Tracker) { radio.toTracker() }

    /**
     * Kept from init() so players opened later by retry or restart get the same flag.
     */
    private var shouldPlay = true
    private var isDestroyed = false
    private var player: Player? = null

    override fun init(position: Int?, shouldPlay: Boolean) {
        this.shouldPlay = shouldPlay

        updatePlayerState(
            playerState.copy(
                state = PlayerState.Initializing
            )
        )

        openNativePlayer()
    }

    override fun destroy() {
        // With a native player, destruction finishes later in its Destroyed callback; without one
        // it finishes here.
        player?.stop(false) ?: doDestroy()
    }

    private fun doDestroy() {
        // Once this is set, updatePlayerState drops every further change, so the listener hears
        // nothing after onDestroyed.
        isDestroyed = true
        listener?.onDestroyed(this)
    }

    private fun openNativePlayer() {
        doOpenNativePlayer()
    }

    private fun doOpenNativePlayer() {
        player = createNativePlayer().apply {
            // Passes -1 for both initial values, so the position given to init() is not used.
            init(
                initialShardIndex = -1,
                initialPosition = -1,
                shouldPlay
            )
        }
    }

    private fun createNativePlayer(): Player {

        val data = createPlaybackDataFromRadio(radio)

        return LiveMediaPlayer(
            application,
            data,
            settings,
            playerCallback
        )
    }

    private fun stopNativePlayer() {
        player?.stop(false)
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        // Restarts on its own only when the network comes back while the state counts as failed.
        if (status is NetworkStatus.Available && playerState.state.isFailed) {
            doRestart()
        }
    }

    override fun play() {
        doPlay()
    }

    private fun doPlay() {
        player?.play()
    }

    override fun pause() {
        doPause()
    }

    private fun doPause() {
        player?.pause()
    }

    override fun retry() {
        // Only Failed triggers a retry, and the old player needs no stop because the Destroyed
        // branch below has already set player to null.
        if (playerState.state == PlayerState.Failed) {
            doRetry()
        }
    }

    private fun doRetry() {
        openNativePlayer()
    }

    override fun restart() {
        doRestart()
    }

    private fun doRestart() {
        val oldPlayer = player
        // The new player is assigned before the old one is stopped, so the old player's Destroyed
        // callback fails checkPlayer and neither clears player nor destroys this client.
        openNativePlayer()
        oldPlayer?.stop(false)
    }

    override fun seek(position: Int, resume: Boolean) {

    }

    override fun seekForward(resume: Boolean) {

    }

    override fun seekBackward(resume: Boolean) {

    }

    override fun updateSettings(settings: PlaybackSettings) {
        this.settings = settings
        player?.updatePlaybackSettings(settings)
    }

    private fun onNativePlayerStateChanged(nativeState: NativePlayerState) {

        val state = when (nativeState.state) {
            NativeState.Idle -> {
                // Idle leaves the published state unchanged.
                return
            }

            NativeState.Initializing -> PlayerState.Initializing

            NativeState.Playing -> PlayerState.Playing

            NativeState.Paused -> PlayerState.Paused

            NativeState.Destroyed -> {
                // Dropping the reference lets retry open a new player and lets destroy() finish at
                // once.
                player = null

                // The end flag is checked first, so stateFlags 0x50 gives Ended, not Failed.
                when {
                    // playback completed
                    nativeState.stateFlags and 0x10 != 0 -> PlayerState.Ended

                    // playback failed
                    nativeState.stateFlags and 0x40 != 0 -> PlayerState.Failed

                    else -> {
                        // Destroyed without either flag is treated as the end of the stop that
                        // destroy() requested, so the client finishes destroying.
                        doDestroy()
                        return
                    }
                }
            }
        }

        updatePlayerState(
            playerState.copy(
                state = state
            )
        )
    }

    private fun updatePlayerState(newPlayerState: PlayerUpdateState) {
        // The equality check keeps duplicate states from reaching the listener.
        if (!isDestroyed && playerState != newPlayerState) {
            playerState = newPlayerState
            listener?.onStateChanged(this, playerState)
        }
    }

    private val playerCallback = object : Player.Callback {

        private fun checkPlayer(player: Player): Boolean {
            // Lets only the current native player drive state, so a player already replaced by
            // restart cannot change it.
            return player == this@RadioPlayerClient.player
        }

        override fun onStateChanged(player: Player, state: NativePlayerState) {
            if (checkPlayer(player)) {
                onNativePlayerStateChanged(state)
            }
        }
    }
}
