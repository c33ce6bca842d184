/*
 * Adapts the ExoPlayer library to the MediaPlayer base class. init picks a data source and a media
 * source from the URI, then prepares the player, and the listener drives the base state machine
 * from ExoPlayer callbacks. Initialization finishes only after the player reports READY, possibly
 * after a seek to the initial position first. The do* overrides are the hooks the base class calls
 * for pause, resume, seek, volume, speed and teardown. Each one catches and logs exceptions, so a
 * library failure becomes a false or default result or a no-op. updateStateExtras copies position,
 * duration, video size and video presence into the shared state.
 */
package com.veldevex.bullhorn.player.common

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.Surface

import com.veldevex.bullhorn.R
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.PlayerSourceType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import kotlin.math.max
import kotlin.math.min

class ExoPlayer(context: Context) : MediaPlayer() {
    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Playback end tears the player down only when looping is off; with looping on, the
            // state is left alone.
            if (playbackState == Player.STATE_ENDED && player.repeatMode == Player.REPEAT_MODE_OFF) {
                destroy(8)
            } else if (playbackState == Player.STATE_READY) {
                // Flag 4 marks a pending seek to the initial position
                if (mState.stateFlags and 4 != 0) {
                    // Flag 4 is added below after the initial seek starts, so the READY that
                    // follows that seek lands here and reports the seek as finished.
                    onSeekCompleted()
                } else if (mState.state == 1) {
                    // State 1 is the state init sets, so this is the first READY. A negative
                    // initial position clamps to 0; for example -500 becomes 0, no seek is made
                    // and initialization completes at once.
                    val position = max(mInitialPosition.toDouble(), 0.0).toInt()
                    // A failed seek also completes initialization at once instead of leaving the
                    // player in state 1.
                    if (position <= 0 || !doSeekTo(position)) {
                        completeInitialization()
                    } else {
                        // Keeps the current state and only adds flag 4, so the next READY is
                        // treated as the seek finishing.
                        setState(mState.state, mState.stateFlags or 4)
                    }
                }
            }
        }

        // Track and video-size changes both refresh the derived state fields.
        override fun onTracksInfoChanged(tracksInfo: TracksInfo) {
            updateStateExtras()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            updateStateExtras()
        }

        override fun onPlayerError(error: PlaybackException) {
            LOGGER.e("Error: $error")
            handlePlaybackError()
        }
    }

    private val player: com.google.android.exoplayer2.ExoPlayer

    init {
        // Equal minimum and maximum buffer durations of 120 s make the player aim for a fixed 120
        // s ahead. Playback starts after 1 s is buffered, or after 5 s following a rebuffer. No
        // byte target is set and time thresholds are not favoured over size.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(
                MIN_BUFFER_MS,
                MAX_BUFFER_MS,
                BUFFER_FOR_PLAYBACK_MS,
                BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(false)
            .build()
        player = com.google.android.exoplayer2.ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .build()
        // The listener is registered once, for the life of the player object.
        player.addListener(playerListener)
    }

    override fun init(context: Context?, uri: Uri?, params: MediaPlayer.PlaybackParams?, uriType: Int) {
        // init is legal only in state 0; a second call reports an illegal-state error and leaves
        // the loaded source as it is.
        if (mState.state != 0) {
            handleIllegalStateError(null, null)
            return
        }
        mUri = uri
        mPlaybackParams.assign(params ?: MediaPlayer.PlaybackParams.Builder().build())
        // The state moves to 1 before the inputs are checked, so failures below are handled from
        // state 1. Flag 1 records that seeking is allowed.
        setState(1, if (mPlaybackParams.isSeekAllowed) 1 else 0)
        try {
            requireNotNull(context) { "Context is null" }
            requireNotNull(uri) { "URI is null" }

            // The parsed type picks both layers. For example, HLS pairs the HTTP data source with
            // HlsMediaSource, and RTMP pairs RtmpDataSource with a progressive source.
            val type = PlayerSourceType.parse(uri.toString())
            val userAgent = Util.getUserAgent(context, context.getString(R.string.player_user_agent))
            val dataSourceFactory: DataSource.Factory
            if (type == PlayerSourceType.FILE) {
                dataSourceFactory = FileDataSource.Factory()
            } else if (type == PlayerSourceType.RTMP) {
                dataSourceFactory = RtmpDataSource.Factory()
            } else {
                // Any type other than FILE or RTMP, HLS included, loads over HTTP with the app's
                // user agent. Redirects between http and https are allowed.
                dataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setAllowCrossProtocolRedirects(true)
            }

            val mediaItem = MediaItem.Builder().setUri(uri).build()
            val mediaSource = if (type == PlayerSourceType.HLS) {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            } else {
                // default to progressive
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build()

            // REPEAT_MODE_ALL also keeps the listener's ENDED branch from destroying the player.
            player.repeatMode = if (mPlaybackParams.isLooped) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            player.setVideoSurface(mPlaybackParams.surface)
            // Passing false means the player does not handle audio focus itself.
            player.setAudioAttributes(audioAttributes, false)
            player.setMediaSource(mediaSource)
            // prepare returns at once; readiness is reported later through onPlaybackStateChanged.
            player.prepare()
        } catch (reason: Exception) {
            LOGGER.e("Failed to play uri: $mUri", reason)
            handlePlaybackError()
        }
    }

    override fun updateStateExtras(state: BasePlayer.StateImpl) {
        var position = 0
        var duration = 0
        var videoWidth = 0
        var videoHeight = 0
        var isVideoAvailable = false
        // Values are read only in states 2, 3 and 4. In any other state every field is written
        // back as zero or false. Each read has its own try, so one failure leaves only that field
        // at its default.
        if (state.state == 2 || state.state == 3 || state.state == 4) {
            try {
                // Milliseconds are narrowed from Long to Int before the clamp at zero, so the
                // clamp acts on the narrowed value.
                position = max(0.0, player.currentPosition.toInt().toDouble()).toInt()
            } catch (e: Exception) {
                LOGGER.e("Failed to get position", e)
            }
            try {
                duration = max(0.0, player.duration.toInt().toDouble()).toInt()
            } catch (e: Exception) {
                LOGGER.e("Failed to get duration", e)
            }
            try {
                player.videoFormat?.let {
                    videoWidth = max(0.0, it.width.toDouble()).toInt()
                }
            } catch (e: Exception) {
                LOGGER.e("Failed to get video width", e)
            }
            try {
                player.videoFormat?.let {
                    videoHeight = max(0.0, it.height.toDouble()).toInt()
                }
            } catch (e: Exception) {
                LOGGER.e("Failed to get video height", e)
            }
            try {
                val tracksInfo = player.currentTracksInfo
                // Video counts as present if any track in any group has a MIME type containing
                // "video", such as "video/avc". The break exits only the inner loop, but the flag
                // stays true.
                for (groupInfo in tracksInfo.trackGroupInfos) {
                    val trackGroup = groupInfo.trackGroup
                    for (trackIndex in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(trackIndex)
                        val mimeType = format.sampleMimeType
                        if (mimeType != null && mimeType.contains("video")) {
                            isVideoAvailable = true
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                LOGGER.e("Failed to get video info", e)
            }
        }
        state.position = position
        state.duration = duration
        state.videoHeight = videoHeight
        state.videoWidth = videoWidth
        state.setVideoAvailable(isVideoAvailable)
    }

    override fun isPlaying(): Boolean {
        return try {
            // Reports the intent to play, so this is true even while the player is buffering.
            player.playWhenReady
        } catch (e: Exception) {
            LOGGER.e("Failed to pause", e)
            false
        }
    }

    override fun doPause(): Boolean {
        return try {
            player.playWhenReady = false
            true
        } catch (e: Exception) {
            LOGGER.e("Failed to pause", e)
            false
        }
    }

    override fun doResume(): Boolean {
        return try {
            player.playWhenReady = true
            true
        } catch (e: Exception) {
            LOGGER.e("Failed to resume", e)
            false
        }
    }

    override fun doSeekTo(position: Int): Boolean {
        return try {
            // The position is clamped up to 1 ms, then down to the duration, then up to 0. For
            // example, 0 becomes 1, and 90000 with a 60000 ms duration becomes 60000. An unknown
            // duration is C.TIME_UNSET, which is negative, so the seek goes to 0.
            val minPosition = max(position.toDouble(), 1.0).toLong()
            val maxPosition = min(minPosition.toDouble(), player.duration.toDouble()).toLong()
            val seekPosition = max(maxPosition.toDouble(), 0.0).toLong()
            player.seekTo(seekPosition)
            true
        } catch (e: Exception) {
            LOGGER.e("Failed to seek to position", e)
            false
        }
    }

    override fun doDestroy() {
        try {
            // stop is skipped in states 0 and 1. release has its own try, so a failed stop does
            // not prevent the release.
            if (mState.state != 0 && mState.state != 1) {
                player.stop()
            }
        } catch (e: Exception) {
            LOGGER.e("Failed to stop", e)
        }
        try {
            player.release()
        } catch (e: Exception) {
            LOGGER.e("Failed to release", e)
        }
    }

    override fun doSetVolume(volume: Float) {
        try {
            player.volume = volume
        } catch (e: Exception) {
            LOGGER.e("Failed to set volume", e)
        }
    }

    override fun doSetSpeed(speed: Float) {
        try {
            // Below API 23 a speed change is silently ignored, and doGetSpeed then reports 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val oldPlaybackParameters = player.playbackParameters
                // Only the speed changes; the current pitch is kept.
                val newPlaybackParameters = PlaybackParameters(speed, oldPlaybackParameters.pitch)
                player.playbackParameters = newPlaybackParameters
                // In state 3, changing the speed also clears playWhenReady.
                if (mState.state == 3) {
                    player.playWhenReady = false
                }
            }
        } catch (e: Exception) {
            LOGGER.e("Failed to set speed", e)
        }
    }

    override fun doGetSpeed(): Float {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return player.playbackParameters.speed
            }
        } catch (e: Exception) {
            LOGGER.e("Failed to set speed", e)
        }
        return 1f
    }

    override fun doSetSmartSpeed(isEnable: Boolean): Boolean {
        try {
            // Toggles ExoPlayer's skipping of silent audio.
            player.skipSilenceEnabled = isEnable
            return true
        } catch (e: Exception) {
            LOGGER.e("Failed to set smart speed", e)
        }
        return false
    }

    override fun setVideoSurface(surface: Surface?) {
        // Replaces the surface that init took from the playback params.
        player.setVideoSurface(surface)
    }

    companion object {
        private const val MIN_BUFFER_MS = 1000 * 2 * 60 //120 secs
        private const val MAX_BUFFER_MS = 1000 * 2 * 60 //120 secs
        private const val BUFFER_FOR_PLAYBACK_MS = 1000 //1 sec
        private const val BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000 //5 secs
    }
}
