/*
 * Wraps the app's stream player and opens it with the current stream mode and the video quality
 * taken from the settings. Only a change in video quality makes shouldReopen true. Speed and
 * smart-listen settings have no effect here because doUpdatePlaybackSettings is empty. The stream
 * mode can be switched in place through updateStreamMode, and new fragment URLs are passed
 * straight to the underlying player.
 */
package com.veldevex.bullhorn.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.common.isInPlayPauseState
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerStreamMode
import com.veldevex.bullhorn.player.model.PlayerType
import com.veldevex.bullhorn.player.model.PlayerVideoQuality
import com.veldevex.bullhorn.player.model.toStream

class StreamPlayer(
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Player.Callback,
    private var streamMode: PlayerStreamMode
) : BasePlayer<com.veldevex.bullhorn.player.common.stream.StreamPlayer>(
    application,
    playbackData,
    playbackSettings,
    callback,
    PlayerType.Stream,
    com.veldevex.bullhorn.player.common.stream.StreamPlayer()
) {

    /**
     * This is the quality used by the last doInit. It starts at Default, so before init
     * shouldReopen is true whenever the settings ask for any other quality.
     */
    private var videoQuality = PlayerVideoQuality.Default

    override fun shouldReopen(
        playbackData: PlaybackData,
        playbackSettings: PlaybackSettings
    ): Boolean {
        return videoQuality != playbackSettings.videoQuality
    }

    override fun shouldEnablePeriodicUpdate(): Boolean {
        // Unlike MediaPlayer, which checks only the playing state, periodic updates stay enabled
        // whenever isInPlayPauseState holds.
        return player.isInPlayPauseState()
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        videoQuality = playbackSettings.videoQuality
        player.init(position, shouldPlay, streamMode.toStream(), videoQuality.toStream())
    }

    /**
     * No setting is applied in place; quality changes take effect only through shouldReopen and a
     * new init.
     */
    override fun doUpdatePlaybackSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    ) {
    }

    fun updateStreamMode(streamMode: PlayerStreamMode) {
        // An equal mode is ignored, so repeated calls with the same mode send nothing to the
        // underlying player.
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode
            player.setStreamMode(streamMode.toStream())
        }
    }

    fun onNewFragmentAvailable(url: String, fragment: Int) {
        player.onNewFragmentAvailable(url, fragment)
    }

}
