/*
 * Player client that drives a StreamPlayer. It gives the player the stream mode and video quality
 * at init and passes on fragments as stream messages arrive. The quality is stored when init runs,
 * and because doUpdateSettings applies nothing, a later quality change is handled by reopening.
 * Stream mode changes go straight to the live player.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.repository.player.stream.StreamPlayer
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.bullhorn.domain.player.model.VideoQuality
import com.veldevex.bullhorn.domain.post.model.Post

class StreamPlayerClient(application: BullhornApplication, post: Post, settings: PlaybackSettings,
                         callback: PlayerClientCallback, streamMode: StreamMode) : BasePlayerClient<StreamPlayer>(
        application, PlayerType.Stream, post, settings, callback, StreamPlayer()) {

    private var streamMode: StreamMode = streamMode
    private var videoQuality: VideoQuality = VideoQuality.Default

    override fun shouldReopen(post: Post, settings: PlaybackSettings): Boolean {
        // For example, a client opened at Default returns false for settings that still ask for
        // Default and true for any other quality.
        return videoQuality != settings.videoQuality
    }

    // Periodic updates run only while the player is in state 2 or 3
    override fun shouldEnablePeriodicUpdate(): Boolean {
        return player.state.state == 2 || player.state.state == 3
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        // Stored here so that shouldReopen compares new settings against the quality the player
        // was actually opened with.
        videoQuality = settings.videoQuality
        player.init(position, shouldPlay, streamMode, videoQuality)
    }

    override fun doUpdateSettings(oldSettings: PlaybackSettings, newSettings: PlaybackSettings) {}

    fun updateStreamMode(streamMode: StreamMode) {
        // The player is written to only when the mode really changes.
        if (this.streamMode != streamMode) {
            this.streamMode = streamMode
            player.streamMode = streamMode
        }
    }

    fun onStreamMessage(message: StreamMessage) {
        // Passes the message's url and part to the player as a newly available fragment.
        player.onNewFragmentAvailable(message.url, message.part)
    }
}
