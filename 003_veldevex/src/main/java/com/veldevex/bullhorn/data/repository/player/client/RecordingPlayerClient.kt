/*
 * Plays a recorded post, choosing a local media, live-media or cast player and reopening or
 * interrupting it as cast sessions start and end. Init updates the transcript, stops with a
 * failure if the bulletin update fails, then resolves a start position and opens the native
 * player. The playerState, seeded from the post, is shared by the position, seek and offset-sync
 * paths. Playback offsets are synced with the library, where a remote offset is taken only when it
 * is newer than the local timestamp.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.player.CastPlayer
import com.veldevex.bullhorn.player.LiveMediaPlayer
import com.veldevex.bullhorn.player.MediaPlayer
import com.veldevex.bullhorn.player.Player
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.player.model.PlayerType
import com.google.android.gms.cast.framework.CastSession
import kotlinx.coroutines.launch

class RecordingPlayerClient(
    application: BullhornApplication,
    library: PlayerLibraryRepository,
    post: Post,
    settings: PlaybackSettings,
    listener: PlayerClient.Listener?,
    private val castController: CastController
) : PlayerClient(application, library, post, settings, listener), CastController.Listener {

    /**
     * Seeded from the post's stored offset and timestamp, and the duration falls back to 0 when
     * the post has no recording.
     */
    override var playerState = PlayerUpdateState(
        playingId = PlayingObjectId.Post(postId = postId),
        position = post.base.playbackOffset,
        duration = post.base.recording?.duration ?: 0,
        timestamp = post.base.playbackTimestamp
    )

    /**
     * Stays null until createNativePlayer first runs, which recomputes it on every call, and the
     * cast callbacks change it in between.
     */
    private var playerType: PlayerType? = null

    init {
        // The listener stays registered for the client's lifetime, and doDestroy removes it before
        // the base teardown.
        castController.addListener(this)
    }

    override fun doDestroy() {
        castController.removeListener(this)
        super.doDestroy()
    }

    override suspend fun doInit(position: Int?) {
        postOnInitStarted()
        updateTranscript()
        // If the bulletin cannot be updated, no start position is resolved and no player is
        // opened.
        if (!updateBulletin()) {
            postOnInitFailed()
            return
        }
        updateStartPosition(position)
        openNativePlayer()
    }

    override fun doRetry() {
        super.doRetry()
        openNativePlayer()
    }

    override fun doRestart() {
        // The stored position is rewound to 0 before opening, so the new player starts from the
        // beginning.
        updatePlaybackPosition(0)
        openNativePlayer()
    }

    private suspend fun updateStartPosition(position: Int?) {
        if (position != null) {
            updatePlaybackPositionWithTimestamp(position)
            // An explicit position is written to the library at once, using the timestamp that the
            // previous call set on playerState.
            onPlaybackOffsetChanged(
                PlaybackOffset(
                    timestamp = playerState.timestamp,
                    offset = playerState.position
                )
            )
        } else {
            // With no position given, the player opens at the stored one while the remote offset
            // loads in the background. For example, stored 120 and loaded 300 seeks to 300 and
            // keeps the current play intent.
            scope.launch {
                val offset = loadPlaybackOffset()
                if (offset != null && offset != playerState.position) {
                    doSeekTo(offset, shouldPlay)
                }
            }
        }
    }

    override fun createNativePlayer(): Player? {
        // Cast wins over a live recording, so an active cast with a live post still yields Cast.
        playerType = when {
            castController.isActive -> PlayerType.Cast
            post.isLiveRecording -> PlayerType.LiveMedia
            else -> PlayerType.Media
        }
        val playbackData = createPlaybackDataFromPost(post)
        return when (playerType) {
            PlayerType.Media -> MediaPlayer(application, playbackData, settings, playerCallback)
            PlayerType.LiveMedia ->
                LiveMediaPlayer(application, playbackData, settings, playerCallback)
            PlayerType.Cast ->
                castController.client?.let {
                    CastPlayer(application, playbackData, settings, playerCallback, it)
                }
            else -> null
        }
    }

    override fun onCastStarted(session: CastSession?) {
        if (playerType != PlayerType.Cast) {
            playerType = PlayerType.Cast
        }
        doReopenNativePlayer()
    }

    override fun onCastEnded(cancelled: Boolean) {
        if (playerType == PlayerType.Cast) {
            playerType = if (post.isLiveRecording) PlayerType.LiveMedia else PlayerType.Media
        }
        // A cancelled cast interrupts the player instead of reopening it.
        if (cancelled) {
            interruptNativePlayer()
        } else {
            doReopenNativePlayer()
        }
    }

    override suspend fun doLoadPlaybackOffset(): Int? {
        val timestamp = playerState.timestamp
        val position = playerState.position
        // Sends the local timestamp and position, and returns null on failure so the current
        // position is kept.
        library.loadPlaybackOffset(postId = postId, timestamp = timestamp, position = position)
            .onFailure {
                return null
            }
            .onSuccess { offset ->
                return when {
                    // Ignore the loaded offset if the local one is at least as recent
                    timestamp > 0 && timestamp >= offset.timestamp -> null
                    else -> {
                        // For example, a local timestamp of 0 always accepts the loaded offset. A
                        // local 500 ignores a remote 400 but accepts a remote 600, which is also
                        // written to the post.
                        onPlaybackOffsetChanged(offset)
                        offset.offset
                    }
                }
            }
        return null
    }

    override suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset) {
        // The post is updated before the upload, so it holds the offset even if the upload fails.
        // On success, the returned offset replaces it.
        onPlaybackOffsetChanged(playbackOffset)
        library.uploadPlaybackOffset(postId = postId, playbackOffset = playbackOffset)
            .onSuccess { uploadedOffset ->
                onPlaybackOffsetChanged(uploadedOffset)
            }
    }

    private fun onPlaybackOffsetChanged(playbackOffset: PlaybackOffset) {
        library.updatePostPlaybackOffset(postId, playbackOffset)
    }

}
