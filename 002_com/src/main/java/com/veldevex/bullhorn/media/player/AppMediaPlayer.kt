/*
 * Builds a local ExoPlayer that reads through the caller's cache data source, keeps a fixed
 * 50-second buffer and seeks MP3s by index or constant bitrate, then makes it the local player of
 * a CastPlayer that this class forwards to. Each state read replaces any player error with a
 * localized message and hides next/previous for HLS or radio timelines. Playback settings go
 * straight to the ExoPlayer instance, not through the forwarded player. A network-status observer
 * is attached at construction and detached only on release.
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
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.mp3.Mp3Extractor
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.utils.isHls
import com.veldevex.bullhorn.media.utils.isRadio
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData
import com.google.common.util.concurrent.ListenableFuture

/**
 * [CastPlayer] wrapper. If during the player session no ChromeCast
 * devices found, the local [ExoPlayer] plays on the phone's device
 */
@OptIn(UnstableApi::class)
class AppMediaPlayer private constructor(
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    player: Player,
) : ForwardingSimpleBasePlayer(player) {
    /**
     * observeForever is not tied to a lifecycle, so handleRelease is the only place this observer
     * is removed, and the player must be released to stop it.
     */
    private val networkStatusLiveData = NetworkStatusLiveData(context)
    private val networkStatusObserver = Observer<NetworkStatus> { onNetworkStatusChanged(it) }

    init {
        // Lets ExoPlayer preload upcoming playlist items up to PRELOAD_DURATION_US.
        exoPlayer.setPreloadConfiguration(PRELOAD_CONFIGURATION_ON)
        networkStatusLiveData.observeForever(networkStatusObserver)
    }

    /**
     * Rebuilt from the forwarded player's state on every call, so both adjustments below apply to
     * whichever player, cast or local, is active.
     */
    override fun getState(): SimpleBasePlayer.State {
        // Commands are read from the underlying player, not from the state being built, only to
        // decide whether a rebuild is needed.
        val commands = player.availableCommands
        var state = super.getState()

        // The original error's cause and error code are kept and only the message changes.
        val error = state.playerError?.let { error ->
            customizePlaybackException(error)
        }

        // If an error exists, update the state to include the error
        if (state.playerError != null) {
            state = state.buildUpon().setPlayerError(error).build()
        }

        // If neither command is offered, the state is left unrebuilt.
        if (state.timeline.isHls() || state.timeline.isRadio()) {
            // remove next/previous commands for HLS streams or radio
            if (commands.contains(Player.COMMAND_SEEK_TO_NEXT)
                || commands.contains(Player.COMMAND_SEEK_TO_PREVIOUS)
            ) {
                state = state.buildUpon().setAvailableCommands(
                    state.availableCommands
                        .buildUpon()
                        .remove(Player.COMMAND_SEEK_TO_NEXT)
                        .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                        .build()
                ).build()
            }
        }
        return state
    }

    @UnstableApi
    fun applyPlaybackSettings(settings: PlaybackSettings) {
        exoPlayer.apply {
            setPlaybackSpeed(settings.playbackSpeed)
            skipSilenceEnabled = settings.isSmartListenEnabled
            pauseAtEndOfMediaItems = !settings.isAutoplayEnabled
            repeatMode = if (settings.isAutoplayEnabled) {
                Player.REPEAT_MODE_OFF
            } else {
                Player.REPEAT_MODE_ONE
            }
            setSeekForwardIncrementMs(SEEK_FORWARD_MS)
            setSeekBackIncrementMs(SEEK_BACKWARD_MS)
        }
    }

    /**
     * The observer is detached before delegating, so no status change reaches the player during or
     * after release.
     */
    override fun handleRelease(): ListenableFuture<*> {
        networkStatusLiveData.removeObserver(networkStatusObserver)
        return super.handleRelease()
    }

    /**
     * Create player's error different from generic error that SimpleBasePlayer provides
     *
     * @param error PlaybackException get from SimpleBasePlayer instance
     * @return new PlaybackException object
     */
    private fun customizePlaybackException(error: PlaybackException): PlaybackException {
        val clearError = context.getString(R.string.bh_error_internet)
        val errorMessage = context.getString(R.string.bh_error_player, clearError)

        return PlaybackException(
            errorMessage,
            error.cause, error.errorCode
        )
    }

    private fun onNetworkStatusChanged(status: NetworkStatus) {
    }

    companion object {
        /**
         * Microseconds: 5_000_000 is 5 seconds of preload.
         */
        private const val PRELOAD_DURATION_US = 5_000_000L
        /**
         * The minimum and maximum are equal, so the buffer target is a fixed 50 s.
         */
        private const val MIN_BUFFER_MS = 50_000
        private const val MAX_BUFFER_MS = 50_000
        private const val SEEK_FORWARD_MS = 15_000L
        private const val SEEK_BACKWARD_MS = 15_000L

        private val PRELOAD_CONFIGURATION_ON = ExoPlayer.PreloadConfiguration(PRELOAD_DURATION_US)
        private val PRELOAD_CONFIGURATION_OFF = ExoPlayer.PreloadConfiguration.DEFAULT

        /**
         * The ExoPlayer is built first so it can be the CastPlayer's local player. The same
         * instance goes to the constructor so applyPlaybackSettings reaches the local playback.
         */
        fun create(
            context: Context,
            cacheDataSourceFactory: DataSource.Factory
        ): AppMediaPlayer {
            val exoPlayer = createExoPlayer(context, cacheDataSourceFactory)
            val player = CastPlayer.Builder(context).setLocalPlayer(exoPlayer).build()
            return AppMediaPlayer(context, exoPlayer, player)
        }

        private fun createExoPlayer(
            context: Context,
            cacheDataSourceFactory: DataSource.Factory
        ): ExoPlayer {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build()
            // The last two arguments mean playback starts once 1 s is buffered, and after a
            // rebuffer once 2 s is buffered.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(MIN_BUFFER_MS, MAX_BUFFER_MS, 1_000, 2_000)
                .build()
            val extractorsFactory = DefaultExtractorsFactory()
                .setMp3ExtractorFlags(
                    Mp3Extractor.FLAG_ENABLE_INDEX_SEEKING or
                            Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING
                )
            // Every media read goes through the supplied cache data source factory.
            val defaultFactory = DefaultMediaSourceFactory(context, extractorsFactory)
                .setDataSourceFactory(cacheDataSourceFactory)

            val mediaSourceFactory = CustomMediaSource.Factory(defaultFactory)

            // The true flag makes ExoPlayer handle audio focus itself for these media attributes.
            return ExoPlayer.Builder(context)
                .setAudioAttributes(audioAttributes, true)
                .setLoadControl(loadControl)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
        }
    }
}
