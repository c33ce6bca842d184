/*
 * Plays a single media URL through an ExoPlayer-backed media player. doInit saves the URL and
 * download flag it opened with. shouldReopen compares new playback data against that saved pair,
 * so a change in either one calls for a fresh open. Speed and smart-speed settings are applied
 * once at init, and afterwards only the ones that changed are pushed.
 */
package com.veldevex.bullhorn.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.common.ExoPlayer
import com.veldevex.bullhorn.player.common.isInPlayingState
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerType

class MediaPlayer(
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Player.Callback
) : BasePlayer<com.telvovia.commonlib.media.player.MediaPlayer>(
    application,
    playbackData,
    playbackSettings,
    callback,
    PlayerType.Media,
    ExoPlayer(application.context)

) {

    /**
     * These hold the values used by the last doInit. Before the first init they are null and
     * false, so shouldReopen returns true for any non-null URL or any downloaded item.
     */
    private var mPlaybackUrl: String? = null
    private var mIsDownloaded = false

    override fun shouldReopen(
        playbackData: PlaybackData,
        playbackSettings: PlaybackSettings
    ): Boolean {
        return mPlaybackUrl != playbackData.playbackUrl || mIsDownloaded != playbackData.isDownloaded
    }

    override fun shouldEnablePeriodicUpdate(): Boolean {
        return player.isInPlayingState()
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        mPlaybackUrl = playbackData.playbackUrl
        mIsDownloaded = playbackData.isDownloaded

        player.init(
            application.context,
            mPlaybackUrl,
            com.telvovia.commonlib.media.player.MediaPlayer.PlaybackParams.Builder()
                .setIsSeekAllowed(true)
                .setIsInteractive(true)
                .build()
        )

        // A new open starts from the beginning unless a positive position is given; a position of
        // 0 or -5 skips the seek.
        if (position > 0) {
            player.seekTo(position, shouldPlay)
        }

        // Settings are applied after opening and seeking but before resume, so playback starts at
        // the configured speed.
        player.setSpeed(playbackSettings.playbackSpeed)
        player.setSmartSpeed(playbackSettings.isSmartListenEnabled)

        if (shouldPlay) {
            player.resume()
        }
    }

    override fun doUpdatePlaybackSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    ) {
        // Each setting is sent only when it differs from the old value, so unrelated changes leave
        // the player untouched.
        if (oldSettings.playbackSpeed != newSettings.playbackSpeed) {
            player.setSpeed(newSettings.playbackSpeed)
        }
        if (oldSettings.isSmartListenEnabled != newSettings.isSmartListenEnabled) {
            player.setSmartSpeed(newSettings.isSmartListenEnabled)
        }
    }

    override fun seekTo(position: Int, resume: Boolean) {
        // Negative positions are clamped before the base class sees them; for example, -3000
        // becomes 0.
        super.seekTo(position.coerceAtLeast(0), resume)
    }

}
