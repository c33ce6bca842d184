/*
 * Builds a media player that plays locally through ExoPlayer and can hand playback to a Cast
 * device, and adjusts what it reports to the app. create() builds the ExoPlayer with media audio
 * attributes, fixed buffer sizes and a media source factory over the given caching data source. It
 * places that ExoPlayer as the local player inside a CastPlayer and forwards Player calls to the
 * CastPlayer. getState() rewrites any player error into a localized message and hides
 * next/previous for HLS or radio timelines. Playback settings go straight to the ExoPlayer, and a
 * network-status observer stays registered from construction until release.
 */
package com.veldevex.bullhorn.media.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.lifecycle.Observer
import androidx.media3.cast.CastPlayer
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.ForwardingSimpleBasePlayer
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.utils.isHls
import com.veldevex.bullhorn.media.utils.isRadio
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData
import com.google.common.util.concurrent.ListenableFuture

/**
 * Keeps the ExoPlayer apart from the forwarded player so ExoPlayer-only settings such as speed or
 * silence skipping reach the local engine directly.
 */
@OptIn(UnstableApi::class)
class AppMediaPlayer private constructor(
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    player: Player,
) : ForwardingSimpleBasePlayer(player) {
    private val networkStatusLiveData: NetworkStatusLiveData = NetworkStatusLiveData(context)

    private val networkStatusObserver = Observer<NetworkStatus> { status ->
        onNetworkStatusChanged(status)
    }

    init {
        exoPlayer.preloadConfiguration = PRELOAD_CONFIGURATION_ON
        // observeForever ignores lifecycles, so the observer stays registered until handleRelease
        // removes it.
        networkStatusLiveData.observeForever(networkStatusObserver)
    }

    override fun getState(): SimpleBasePlayer.State {
        // Commands are read from the wrapped player, while the removal below edits the commands
        // already held in the forwarded state.
        val availableCommands = player.availableCommands

        var state = super.getState()
        // Keeps the error code and cause but replaces the message, so each error the UI sees
        // carries the connectivity text.
        state.playerError?.let {
            state = state.buildUpon()
                .setPlayerError(customizePlaybackException(it))
                .build()
        }

        // Live streams (HLS/radio) have no next/previous navigation
        if (state.timeline.isHls() || state.timeline.isRadio()) {
            // Rebuilds the state only when one of the two commands is present; otherwise the state
            // is returned unchanged.
            if (availableCommands.contains(Player.COMMAND_SEEK_TO_NEXT)
                || availableCommands.contains(Player.COMMAND_SEEK_TO_PREVIOUS)
            ) {
                state = state
                    .buildUpon()
                    .setAvailableCommands(
                        state.availableCommands.buildUpon()
                            .remove(Player.COMMAND_SEEK_TO_NEXT)
                            .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                            .build(),
                    )
                    .build()
            }
        }

        return state
    }

    @UnstableApi
    fun applyPlaybackSettings(settings: PlaybackSettings) {
        exoPlayer.setPlaybackSpeed(settings.playbackSpeed)
        exoPlayer.setSkipSilenceEnabled(settings.isSmartListenEnabled)
        // With autoplay on, items play on with repeat off. With isAutoplayEnabled=false,
        // pauseAtEndOfMediaItems becomes true and repeat mode becomes REPEAT_MODE_ONE.
        exoPlayer.setPauseAtEndOfMediaItems(!settings.isAutoplayEnabled)
        exoPlayer.repeatMode =
            if (settings.isAutoplayEnabled) Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ONE

        // The seek steps are set to 15 s on every call, whatever the settings hold.
        exoPlayer.seekForwardIncrementMs = SEEK_FORWARD_MS
        exoPlayer.seekBackIncrementMs = SEEK_BACKWARD_MS
    }

    override fun handleRelease(): ListenableFuture<*> {
        // Removing the observer before the wrapped release keeps network callbacks from reaching a
        // released player.
        networkStatusLiveData.removeObserver(networkStatusObserver)
        return super.handleRelease()
    }

    private fun customizePlaybackException(error: PlaybackException): PlaybackException {
        // The connectivity string is passed as the format argument of the player error string.
        val reason = context.getString(R.string.bh_error_internet)
        val errorMessage = context.getString(R.string.bh_error_player, reason)
        return PlaybackException(errorMessage, error.cause, error.errorCode)
    }

    private fun onNetworkStatusChanged(status: NetworkStatus) {
    }

    companion object {
        /**
         * PRELOAD_DURATION_US is 5,000,000 µs, so upcoming items are preloaded up to 5 seconds
         * ahead.
         */
        private val PRELOAD_CONFIGURATION_ON =
            ExoPlayer.PreloadConfiguration(
                PRELOAD_DURATION_US
            )
        private val PRELOAD_CONFIGURATION_OFF = ExoPlayer.PreloadConfiguration.DEFAULT

        /**
         * The minimum and maximum buffer are equal, so the player aims to hold about 50 seconds
         * buffered ahead.
         */
        private const val MIN_BUFFER_MS = 50_000  // 50 seconds
        private const val MAX_BUFFER_MS = 50_000
        private const val SEEK_BACKWARD_MS = 15_000L
        private const val SEEK_FORWARD_MS = 15_000L

        private const val PRELOAD_DURATION_US = 5_000_000L

        fun create(context: Context, cacheDataSourceFactory: DataSource.Factory): AppMediaPlayer {
            val exoplayer = createExoPlayer(context, cacheDataSourceFactory)
            // The ExoPlayer becomes the CastPlayer's local player, and the CastPlayer is what this
            // wrapper forwards to.
            val castPlayer = CastPlayer.Builder(context).setLocalPlayer(exoplayer).build()

            return AppMediaPlayer(context, exoplayer, castPlayer)
        }

        private fun createExoPlayer(
            context: Context,
            cacheDataSourceFactory: DataSource.Factory,
        ): ExoPlayer {
            val audioAttributes: AudioAttributes =
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build()

            val loadControl =
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        MIN_BUFFER_MS,
                        MAX_BUFFER_MS,
                        1_000,
                        2_000,
                    )
                    .build()

            val mediaSourceFactory =
                CustomMediaSource.Factory(
                    DefaultMediaSourceFactory(context).setDataSourceFactory(cacheDataSourceFactory),
                )

            return ExoPlayer
                .Builder(context)
                .setAudioAttributes(audioAttributes, true)
                .setLoadControl(loadControl)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
        }
    }
}
