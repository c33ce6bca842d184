/*
 * Holds the playback data, the settings and the last dispatched PlayerUpdateState shared by every
 * player kind, and declares the controls that subclasses implement. dispatchPlayerState asks the
 * subclass's mapState for a new state derived from the previous one. It notifies the callback only
 * when the result differs, so repeated calls with no change are silent. Settings updates call
 * doUpdatePlaybackSettings with the old and new values before dispatching.
 */
package com.veldevex.bullhorn.media.compat.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.media.compat.model.PlaybackData
import com.veldevex.bullhorn.media.compat.model.PlayerUpdateState
import com.veldevex.bullhorn.media.model.PlaybackSettings

internal abstract class Player(
    protected val application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    protected val callback: Callback
) {
    protected var playbackData: PlaybackData = playbackData
    protected var playbackSettings: PlaybackSettings = playbackSettings
    /**
     * Starts at the default PlayerUpdateState and is only replaced by dispatchPlayerState;
     * mapState receives it as the previous state.
     */
    var playerState: PlayerUpdateState = PlayerUpdateState()

    protected fun dispatchPlayerState() {
        val newState = mapState(playerState)
        // PlayerUpdateState supports copy, so this comparison is structural; a copy with equal
        // fields causes no callback.
        if (newState != playerState) {
            playerState = newState
            callback.onStateChanged(this, newState)
        }
    }

    open fun updatePlaybackData(playbackData: PlaybackData) {
        this.playbackData = playbackData
    }

    open fun updatePlaybackSettings(playbackSettings: PlaybackSettings) {
        // The old settings are captured before the overwrite, so subclasses can compare the two
        // values.
        val oldSettings = this.playbackSettings
        this.playbackSettings = playbackSettings
        doUpdatePlaybackSettings(oldSettings, playbackSettings)
        dispatchPlayerState()
    }

    abstract fun init(position: Int, duration: Int, shouldPlay: Boolean)

    abstract fun shouldReopen(playbackSettings: PlaybackSettings): Boolean

    abstract fun doUpdatePlaybackSettings(oldSettings: PlaybackSettings, newSettings: PlaybackSettings)

    abstract fun play()

    abstract fun pause()

    abstract fun seekTo(position: Int, resume: Boolean)

    abstract fun stop(silent: Boolean)

    abstract fun interrupt()

    abstract fun getPosition(): Int

    abstract fun getDuration(): Int

    abstract fun isPlaying(): Boolean

    abstract fun mapState(playerState: PlayerUpdateState): PlayerUpdateState

    interface Callback {
        /**
         * Called synchronously from dispatchPlayerState, after playerState has already been
         * updated.
         */
        fun onStateChanged(player: Player, state: PlayerUpdateState)
    }
}
