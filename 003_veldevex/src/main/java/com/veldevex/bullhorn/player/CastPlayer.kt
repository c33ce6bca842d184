/*
 * Drives playback on a Cast receiver through a RemoteMediaClient and reports it in the
 * application's Player model. init builds the media metadata and load options, then registers a
 * status callback and a progress listener. The progress listener caches position and duration. The
 * status callback tracks isPlaying and destroys the player when the receiver goes idle for a
 * finished, interrupted or error reason. After destroy, isStopped gates both listeners and makes
 * further destroy calls return early, and mapState reports Destroyed with flags derived from the
 * recorded idle reason.
 */
package com.veldevex.bullhorn.player

import android.net.Uri
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.player.model.PlaybackData
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerState
import com.veldevex.bullhorn.player.model.PlayerUpdateState
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

class CastPlayer(
    application: BullhornApplication,
    playbackData: PlaybackData,
    playbackSettings: PlaybackSettings,
    callback: Player.Callback,
    private val player: RemoteMediaClient
): Player(
    application,
    playbackData,
    playbackSettings,
    callback
) {
    /**
     * Cached from the progress listener and seeded by init, because getPosition and getDuration
     * read these instead of querying the client.
     */
    private var position = 0
    private var duration = 0
    private var isPlaying = false
    /**
     * Set once by destroy and never cleared, so this instance cannot be restarted.
     */
    private var isStopped = false
    // idle reason the playback was stopped with
    private var stopFlag = MediaStatus.IDLE_REASON_CANCELED

    private val clientCallback = object : RemoteMediaClient.Callback() {
        override fun onMetadataUpdated() {}

        // Callbacks can still arrive after destroy; the isStopped check ignores them.
        override fun onStatusUpdated() {
            if (!isStopped) {
                var isPlaying = false
                when (player.playerState) {
                    MediaStatus.PLAYER_STATE_IDLE -> {
                        // Finished, interrupted and error end the session through destroy, which
                        // records the reason and dispatches; the return skips the second dispatch
                        // below. Canceled and none leave the player alive but not playing.
                        when (player.idleReason) {
                            MediaStatus.IDLE_REASON_FINISHED,
                            MediaStatus.IDLE_REASON_INTERRUPTED,
                            MediaStatus.IDLE_REASON_ERROR -> {
                                destroy(player.idleReason, false)
                                return
                            }

                            MediaStatus.IDLE_REASON_CANCELED, MediaStatus.IDLE_REASON_NONE -> {}
                        }
                    }

                    // Buffering counts as playing, matching how mapState reports it.
                    MediaStatus.PLAYER_STATE_PLAYING,
                    MediaStatus.PLAYER_STATE_BUFFERING -> isPlaying = true

                    MediaStatus.PLAYER_STATE_PAUSED,
                    MediaStatus.PLAYER_STATE_LOADING,
                    MediaStatus.PLAYER_STATE_UNKNOWN -> {}
                }

                this@CastPlayer.isPlaying = isPlaying
                dispatchPlayerState()
            }
        }

        override fun onMediaError(error: MediaError) {}
        override fun onPreloadStatusUpdated() {}
        override fun onQueueStatusUpdated() {}
    }

    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
        if (!isStopped) {
            // Negative progress or a non-positive duration leaves the previous cached values in
            // place, but the listener still dispatches in the foreground.
            if (progressMs >= 0 && durationMs > 0) {
                position = progressMs.toInt()
                duration = durationMs.toInt()
            }

            if (application.isInForeground()) {
                dispatchPlayerState()
            }
        }
    }

    override fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        // Dispatches before registering listeners or loading, so the caller gets an initial state
        // read from the client's current status.
        dispatchPlayerState()

        player.registerCallback(clientCallback)
        player.addProgressListener(progressListener, PROGRESS_UPDATE_INTERVAL)

        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        metadata.putString(MediaMetadata.KEY_TITLE, playbackData.title)
        playbackData.artist?.let {
            metadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, it)
        }
        playbackData.coverUrl?.let {
            metadata.addImage(WebImage(Uri.parse(it)))
        }

        val mediaInfo = MediaInfo.Builder(playbackData.playbackUrl.orEmpty())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("audio/mpeg")
            .setMetadata(metadata)
            .build()

        val loadOptions = MediaLoadOptions.Builder()
            .setAutoplay(shouldPlay)
            .setPlayPosition(position.toLong())
            .setPlaybackRate(playbackSettings.playbackSpeed)
            .build()

        // Seeds the cache so the getters return the requested start before the first progress
        // tick; a negative position or duration becomes 0.
        this.position = position.coerceAtLeast(0)
        this.duration = duration.coerceAtLeast(0)

        player.load(mediaInfo, loadOptions)
    }

    /**
     * Returning false means changed playback data is never handled by reopening this player.
     */
    override fun shouldReopen(playbackData: PlaybackData, playbackSettings: PlaybackSettings): Boolean {
        return false
    }

    override fun doUpdatePlaybackSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    ) {
        // Speed is the only setting forwarded to the receiver.
        if (oldSettings.playbackSpeed != newSettings.playbackSpeed) {
            player.setPlaybackRate(newSettings.playbackSpeed)
        }
    }

    override fun play() {
        // Only a paused session is resumed and only a playing one is paused; while buffering,
        // loading or idle, these calls do nothing.
        if (player.playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            player.play()
        }
    }

    override fun pause() {
        if (player.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            player.pause()
        }
    }

    override fun seekTo(position: Int, resume: Boolean) {
        val seekOptions = MediaSeekOptions.Builder()
            .setPosition(position.toLong())
            .setResumeState(if (resume) MediaSeekOptions.RESUME_STATE_PLAY else MediaSeekOptions.RESUME_STATE_UNCHANGED)
            .build()

        player.seek(seekOptions)
    }

    override fun stop(silent: Boolean) {
        destroy(MediaStatus.IDLE_REASON_CANCELED, silent)
    }

    override fun interrupt() {
        destroy(MediaStatus.IDLE_REASON_INTERRUPTED, false)
    }

    private fun destroy(flag: Int, silent: Boolean) {
        // Makes destroy idempotent, so the first reason stored in stopFlag wins; for example, an
        // interrupt after a finished stop still reports 16.
        if(isStopped) {
            return
        }

        isStopped = true
        stopFlag = flag
        player.unregisterCallback(clientCallback)
        player.removeProgressListener(progressListener)
        // A stop is sent only when a media session exists.
        if (player.hasMediaSession()) {
            player.stop()
        }
        // A silent stop skips the dispatch, and the listeners are already detached, so no
        // Destroyed report follows.
        if (!silent) {
            dispatchPlayerState()
        }
    }

    override fun getPosition(): Int {
        return position
    }

    override fun getDuration(): Int {
        return duration
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun mapState(playerState: PlayerUpdateState): PlayerUpdateState {
        val state: PlayerState
        var stateFlags = 0
        when {
            isStopped -> {
                state = PlayerState.Destroyed
                // The stop reason alone picks the flags: a canceled stop reports Destroyed with 0,
                // and a running player always reports 0 flags.
                stateFlags = when(stopFlag) {
                    MediaStatus.IDLE_REASON_FINISHED -> 16
                    MediaStatus.IDLE_REASON_INTERRUPTED -> 32
                    MediaStatus.IDLE_REASON_ERROR -> 64
                    else -> 0
                }
            }

            else -> {
                state = when(player.playerState) {
                    MediaStatus.PLAYER_STATE_IDLE, MediaStatus.PLAYER_STATE_UNKNOWN -> PlayerState.Idle
                    MediaStatus.PLAYER_STATE_PLAYING,
                    MediaStatus.PLAYER_STATE_BUFFERING -> PlayerState.Playing
                    MediaStatus.PLAYER_STATE_PAUSED -> PlayerState.Paused
                    MediaStatus.PLAYER_STATE_LOADING -> PlayerState.Initializing
                    else -> PlayerState.Idle
                }
            }
        }

        return playerState.copy(
            state = state,
            stateFlags = stateFlags,
            position = position,
            duration = duration
        )
    }

    companion object {
        private const val PROGRESS_UPDATE_INTERVAL = 100L
    }
}
