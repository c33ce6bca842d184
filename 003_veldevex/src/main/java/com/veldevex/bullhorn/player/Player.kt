/*
 * Defines the contract for concrete players and keeps the last state reported to the callback.
 * Subclasses report changes through dispatchPlayerState. It runs their mapState over the current
 * state and notifies the callback only when the result differs, so repeated calls with no change
 * stay silent. updatePlaybackSettings swaps in the new settings, lets the subclass apply the
 * difference, and then dispatches.
 */
package com.veldevex.bullhorn.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerUpdateState

abstract class Player(
    protected val application: BullhornApplication,
    protected var playbackData: PlaybackData,
    protected var playbackSettings: PlaybackSettings,
    protected val callback: Callback
) {

    interface Callback {
        fun onStateChanged(player: Player, state: PlayerUpdateState)
    }

    /**
     * This is the state last passed to the callback. dispatchPlayerState uses it as the input to
     * mapState and replaces it only when the mapped state is not equal to it.
     */
    var playerState = PlayerUpdateState()

    abstract fun init(position: Int, duration: Int, shouldPlay: Boolean)
    abstract fun play()
    abstract fun pause()
    abstract fun seekTo(position: Int, resume: Boolean)
    abstract fun stop(silent: Boolean)
    abstract fun interrupt()

    abstract fun getPosition(): Int
    abstract fun getDuration(): Int

    abstract fun isPlaying(): Boolean

    abstract fun shouldReopen(
        playbackData: PlaybackData,
        playbackSettings: PlaybackSettings
    ): Boolean

    abstract fun doUpdatePlaybackSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    )

    protected fun dispatchPlayerState() {
        val newPlayerState = mapState(playerState)
        if (newPlayerState != playerState) {
            playerState = newPlayerState
            callback.onStateChanged(this, newPlayerState)
        }
    }

    /**
     * This only stores the data. Unlike updatePlaybackSettings, it does not dispatch any state.
     */
    open fun updatePlaybackData(playbackData: PlaybackData) {
        this.playbackData = playbackData
    }

    open fun updatePlaybackSettings(playbackSettings: PlaybackSettings) {
        // The old settings are captured before the assignment so doUpdatePlaybackSettings can
        // compare fields. The dispatch comes last so mapState runs after the new settings are in
        // place.
        val oldPlaybackSettings = this.playbackSettings
        this.playbackSettings = playbackSettings
        doUpdatePlaybackSettings(oldPlaybackSettings, playbackSettings)
        dispatchPlayerState()
    }

    abstract fun mapState(playerState: PlayerUpdateState): PlayerUpdateState

}
