/*
 * Plays a live media URL on an ExoPlayer through BasePlayer, with periodic polling turned off and
 * playback settings ignored. The URL passed to doInit is remembered, so shouldReopen asks for a
 * new player whenever the playback data points to a different URL.
 */
package com.veldevex.bullhorn.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.common.ExoPlayer
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerType
import com.telvovia.commonlib.media.player.MediaPlayer

class LiveMediaPlayer(
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Player.Callback
): BasePlayer<com.telvovia.commonlib.media.player.MediaPlayer>(
    application,
    playbackData,
    playbackSettings,
    callback,
    PlayerType.LiveMedia,
    ExoPlayer(application.context)
) {
    private var playbackUrl: String? = null

    override fun shouldReopen(
        playbackData: PlaybackData,
        playbackSettings: PlaybackSettings
    ): Boolean {
        // Before doInit has run, the stored URL is null, so any non-null URL triggers a reopen.
        return playbackUrl != playbackData.playbackUrl
    }

    override fun shouldEnablePeriodicUpdate(): Boolean {
        return false
    }

    override fun doInit(position: Int, shouldPlay: Boolean) {
        playbackUrl = playbackData.playbackUrl
        // seeking is disabled for live media
        player.init(
            application.context,
            playbackUrl,
            MediaPlayer.PlaybackParams.Builder()
                .setIsSeekAllowed(false)
                .setIsInteractive(true)
                .build()
        )

        // A start position of 0 or less skips the seek; shouldPlay sets the seek's resume flag and
        // also triggers the resume call afterwards.
        if (position > 0) {
            player.seekTo(position, shouldPlay)
        }
        if (shouldPlay) {
            player.resume()
        }
    }

    override fun doUpdatePlaybackSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    ) {
        // playback settings are not applied to live media
    }
}
