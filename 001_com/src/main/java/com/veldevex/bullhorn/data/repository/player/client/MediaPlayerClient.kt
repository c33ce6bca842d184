/*
 * Plays a post's recording locally on an ExoPlayer through BasePlayerClient. doInit loads the
 * playback URL, applies the start position and speed settings, and resumes if asked. The loaded
 * URL is kept so shouldReopen can ask for a new client when a post points to different audio.
 * Polling runs only while the player reports playing.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.post.model.Post
import com.telvovia.commonlib.media.player.ExoPlayer
import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.utils.TextUtils

class MediaPlayerClient(
    application: BullhornApplication,
    post: Post,
    settings: PlaybackSettings,
    callback: PlayerClientCallback
) : BasePlayerClient<MediaPlayer>(
    application = application,
    type = PlayerType.Media,
    post = post,
    settings = settings,
    callback = callback,
    player = ExoPlayer(application.context)
) {

    private var playbackUrl: String? = null

    override fun shouldReopen(post: Post, settings: PlaybackSettings): Boolean {
         // Reopens only when the URL differs from the one loaded in doInit; title or user changes
         // alone keep the current player.
         return !TextUtils.equals(playbackUrl, post.playbackUrl())
    }

    // 2: native player playing
    override fun shouldEnablePeriodicUpdate(): Boolean {
        return player.state.state == 2
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        playbackUrl = post.playbackUrl()
        player.init(
            application.context,
            playbackUrl,
            MediaPlayer.PlaybackParams.Builder()
                .setIsSeekAllowed(true)
                .setIsInteractive(true)
                .build()
        )
        // A start of zero or below skips the seek and plays from the beginning.
        if (position > 0) {
            player.seekTo(position, false)
        }
        // Speed and smart speed are set before resume, so playback starts at the configured rate.
        player.setSpeed(settings.playbackSpeed)
        player.setSmartSpeed(settings.isSmartListenEnabled)
        if (shouldPlay) {
            player.resume()
        }
    }

    override fun doUpdateSettings(oldSettings: PlaybackSettings, newSettings: PlaybackSettings) {
        if (oldSettings.playbackSpeed != newSettings.playbackSpeed) {
            player.setSpeed(newSettings.playbackSpeed)
        }
        if (oldSettings.isSmartListenEnabled != newSettings.isSmartListenEnabled) {
            player.setSmartSpeed(newSettings.isSmartListenEnabled)
        }
    }

    override fun seekTo(position: Int, resume: Boolean) {
        // Negative targets are clamped, so seeking to -500 goes to 0.
        super.seekTo(position.coerceAtLeast(0), resume)
    }
}
