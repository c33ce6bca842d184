/*
 * Drives a StreamPlayer for stream playback and translates the app's stream mode and video quality
 * enums into the stream library's types. Video quality is captured when doInit runs, and a
 * settings change to a different quality makes shouldReopen true. Stream mode, by contrast, can
 * change in place through updateStreamMode. Periodic polling stays on only while
 * isInPlayPauseState holds for the player.
 */
package com.veldevex.bullhorn.media.compat.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.media.compat.isInPlayPauseState
import com.veldevex.bullhorn.media.compat.model.PlaybackData
import com.veldevex.bullhorn.media.compat.model.PlayerType
import com.veldevex.bullhorn.media.compat.player.stream.StreamMode
import com.veldevex.bullhorn.media.compat.player.stream.StreamPlayer
import com.veldevex.bullhorn.media.compat.player.stream.StreamVideoQuality
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.media.model.PlayerVideoQuality

internal class LivePlayer(application: BullhornApplication, playbackData: PlaybackData, playbackSettings: PlaybackSettings, callback: Callback, streamMode: PlayerStreamMode) :
    BasePlayer<StreamPlayer>(application, playbackData, playbackSettings, callback, PlayerType.Stream, StreamPlayer()) {

    /**
     * Kept so that updateStreamMode can skip calls that would not change the mode.
     */
    private var streamMode: PlayerStreamMode = streamMode
    /**
     * Stays Default until doInit copies the settings value; shouldReopen compares against this
     * captured value.
     */
    private var videoQuality: PlayerVideoQuality = PlayerVideoQuality.Default

    override fun shouldReopen(playbackSettings: PlaybackSettings): Boolean {
        return videoQuality != playbackSettings.videoQuality
    }

    override fun shouldEnablePeriodicUpdate(): Boolean {
        return isInPlayPauseState(player)
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        videoQuality = playbackSettings.videoQuality
        player.init(position, shouldPlay, streamMode.toStream(), videoQuality.toStream())
    }

    /**
     * Nothing is applied in place here; a quality difference shows up only through shouldReopen.
     */
    override fun doUpdatePlaybackSettings(oldSettings: PlaybackSettings, newSettings: PlaybackSettings) {
    }

    fun updateStreamMode(streamMode: PlayerStreamMode) {
        // An equal mode does nothing, so the player is not told again.
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode
            player.setStreamMode(streamMode.toStream())
        }
    }

    fun onNewFragmentAvailable(url: String, fragment: Int) {
        // Fragment notices are passed through unchanged to the stream player.
        player.onNewFragmentAvailable(url, fragment)
    }
}

private fun PlayerVideoQuality.toStream(): StreamVideoQuality {
    // The when is exhaustive with no else, so a new enum value fails compilation until it is
    // mapped.
    return when (this) {
        PlayerVideoQuality.Default -> StreamVideoQuality.Default
        PlayerVideoQuality.Low -> StreamVideoQuality.Low
        PlayerVideoQuality.High -> StreamVideoQuality.High
    }
}

private fun PlayerStreamMode.toStream(): StreamMode {
    // Mapped one to one by name, with no fallback.
    return when (this) {
        PlayerStreamMode.None -> StreamMode.None
        PlayerStreamMode.Live -> StreamMode.Live
        PlayerStreamMode.Past -> StreamMode.Past
        PlayerStreamMode.Ended -> StreamMode.Ended
    }
}
