/*
 * Drives playback on a Cast receiver through RemoteMediaClient and reports it as a PlayerClient.
 * The remote client cannot be read synchronously like a local player, so position, duration and
 * playing status are cached from the status callback and the progress listener. mapState builds
 * updates from that cache. init registers both listeners and loads the media. destroy unregisters
 * them once, and the isStopped flag makes any callback that arrives later do nothing.
 */
package com.veldevex.bullhorn.data.repository.player.client

import android.net.Uri
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.post.model.Post
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

class CastClient(
    application: BullhornApplication,
    post: Post,
    settings: PlaybackSettings,
    callback: PlayerClientCallback,
    private val player: RemoteMediaClient
) : PlayerClient(application, PlayerType.Cast, post, settings, callback) {

    private var position: Int = 0
    private var duration: Int = 0
    private var isPlaying: Boolean = false
    private var isStopped: Boolean = false
    /**
     * Holds the Cast idle reason passed to destroy; mapState turns it into state flags.
     */
    private var stopFlag: Int = MediaStatus.IDLE_REASON_CANCELED

    /**
     * Forwards status changes as state updates. An idle state with reason finished, interrupted or
     * error ends the client non-silently with that reason. Any other idle reason, or paused, is
     * dispatched as not playing. Buffering counts as playing.
     */
    private val clientCallback: RemoteMediaClient.Callback = object : RemoteMediaClient.Callback() {

        override fun onStatusUpdated() {
            if (isStopped) {
                return
            }
            var isPlaying = false
            when (player.playerState) {
                MediaStatus.PLAYER_STATE_IDLE -> {
                    when (player.idleReason) {
                        MediaStatus.IDLE_REASON_FINISHED,
                        MediaStatus.IDLE_REASON_INTERRUPTED,
                        MediaStatus.IDLE_REASON_ERROR -> {
                            destroy(player.idleReason, false)
                            return
                        }
                    }
                }
                MediaStatus.PLAYER_STATE_PAUSED -> {
                }
                MediaStatus.PLAYER_STATE_PLAYING,
                MediaStatus.PLAYER_STATE_BUFFERING -> {
                    isPlaying = true
                }
            }
            this@CastClient.isPlaying = isPlaying
            dispatchPlayerState()
        }

        override fun onMediaError(mediaError: MediaError) {
        }

        override fun onMetadataUpdated() {
        }

        override fun onQueueStatusUpdated() {
        }

        override fun onPreloadStatusUpdated() {
        }
    }

    /**
     * Negative positions or non-positive durations leave the cached values unchanged, so a
     * not-yet-loaded stream does not reset them to zero. Progress is dispatched only in the
     * foreground, while status changes in onStatusUpdated are dispatched in any state.
     */
    private val progressListener =
        RemoteMediaClient.ProgressListener { position, duration ->
            if (isStopped) {
                return@ProgressListener
            }
            if (position >= 0 && duration > 0) {
                this@CastClient.position = position.toInt()
                this@CastClient.duration = duration.toInt()
            }
            if (application.isInForeground) {
                dispatchPlayerState()
            }
        }

    override fun init(position: Int, duration: Int, shouldPlay: Boolean) {
        this.position = position.coerceAtLeast(0)
        this.duration = duration.coerceAtLeast(0)
        // Dispatching before registering means the first update carries the caller's position and
        // duration.
        dispatchPlayerState()
        player.registerCallback(clientCallback)
        player.addProgressListener(progressListener, PROGRESS_UPDATE_INTERVAL)

        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK).apply {
            putString(MediaMetadata.KEY_TITLE, post.title)
            putString(MediaMetadata.KEY_ALBUM_ARTIST, post.user.fullName)
            addImage(WebImage(Uri.parse(post.user.profilePicture)))
        }

        // A null playback URL becomes an empty content id rather than failing here.
        val mediaInfo = MediaInfo.Builder(post.playbackUrl().orEmpty())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("audio/mpeg")
            .setMetadata(metadata)
            .build()

        // Here position is the init parameter, not the clamped field.
        val options = MediaLoadOptions.Builder()
            .setAutoplay(shouldPlay)
            .setPlayPosition(position.toLong())
            .setPlaybackRate(settings.playbackSpeed.toDouble())
            .build()

        player.load(mediaInfo, options)
    }

    /**
     * A cast session never reopens for a changed post or settings; only speed is applied live
     * through doUpdateSettings.
     */
    override fun shouldReopen(post: Post, settings: PlaybackSettings): Boolean {
        return false
    }

    override fun doUpdateSettings(
        oldSettings: PlaybackSettings,
        newSettings: PlaybackSettings
    ) {
        // Only playback speed is sent to the receiver; smart-listen changes are not applied on
        // cast.
        if (oldSettings.playbackSpeed != newSettings.playbackSpeed) {
            player.setPlaybackRate(newSettings.playbackSpeed.toDouble())
        }
    }

    override fun play() {
        // Play and pause are sent only from the opposite state, avoiding redundant remote commands
        // while loading, and play while buffering.
        if (player.playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            player.play()
        }
    }

    /**
     * Buffering counts as playing, so a pause sent while buffering still takes effect.
     */
    override fun pause() {
        if (player.playerState == MediaStatus.PLAYER_STATE_PLAYING ||
            player.playerState == MediaStatus.PLAYER_STATE_BUFFERING
        ) {
            player.pause()
        }
    }

    override fun seekTo(position: Int, resume: Boolean) {
        val options = MediaSeekOptions.Builder()
            .setPosition(position.toLong())
            .setResumeState(if (resume) MediaSeekOptions.RESUME_STATE_PLAY else MediaSeekOptions.RESUME_STATE_UNCHANGED)
            .build()
        player.seek(options)
    }

    override fun stop(silent: Boolean) {
        // A cancel reason maps to no flags in mapState, so a user stop reports Destroyed with
        // flags 0.
        destroy(MediaStatus.IDLE_REASON_CANCELED, silent)
    }

    override fun interrupt() {
        destroy(MediaStatus.IDLE_REASON_INTERRUPTED, false)
    }

    /**
     * Only the first call has effect, so a later stop or interrupt cannot overwrite the reason or
     * stop the receiver twice. The remote stop is sent only when a media session exists.
     */
    private fun destroy(stopFlag: Int, isSilent: Boolean) {
        if (isStopped) {
            return
        }
        isStopped = true
        this.stopFlag = stopFlag

        player.unregisterCallback(clientCallback)
        player.removeProgressListener(progressListener)
        if (player.hasMediaSession()) {
            player.stop()
        }

        if (!isSilent) {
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

    override fun mapState(playerState: PlayerClientUpdateState): PlayerClientUpdateState {
        val state: PlayerClientState
        var stateFlags = 0
        if (isStopped) {
            state = PlayerClientState.Destroyed
            // stopFlag holds a cast idle reason
            when (stopFlag) {
                MediaStatus.IDLE_REASON_FINISHED -> {
                    stateFlags = 8
                }
                MediaStatus.IDLE_REASON_INTERRUPTED -> {
                    stateFlags = 16
                }
                MediaStatus.IDLE_REASON_ERROR -> {
                    stateFlags = 32
                }
            }
        } else {
            // Loading maps to Initializing; unknown and any unmatched state fall back to Idle.
            state = when (player.playerState) {
                MediaStatus.PLAYER_STATE_UNKNOWN,
                MediaStatus.PLAYER_STATE_IDLE -> PlayerClientState.Idle
                MediaStatus.PLAYER_STATE_PLAYING,
                MediaStatus.PLAYER_STATE_BUFFERING -> PlayerClientState.Playing
                MediaStatus.PLAYER_STATE_PAUSED -> PlayerClientState.Paused
                MediaStatus.PLAYER_STATE_LOADING -> PlayerClientState.Initializing
                else -> PlayerClientState.Idle
            }
        }
        // isVideoAvailable is not set here, so it keeps the value from the previous update.
        return playerState.copy(
            state = state,
            stateFlags = stateFlags,
            position = position,
            duration = duration
        )
    }

    companion object {
        private const val PROGRESS_UPDATE_INTERVAL: Long = 100
    }
}
