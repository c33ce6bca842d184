/*
 * Plays a post's recording either on the device or on a cast device, building on Player and
 * listening to CastController for session changes. doInit loads the bulletin, sets the start
 * position, then opens the native player, and createNativePlayer picks the client type from
 * whether casting is active at that moment. Cast start and end switch the player type, then reopen
 * or interrupt the player. Playback offsets are synced with the network, and each offset that is
 * accepted is reported to the listener.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.net.player.mapper.toDto
import com.veldevex.bullhorn.data.repository.player.client.CastClient
import com.veldevex.bullhorn.data.repository.player.client.MediaPlayerClient
import com.veldevex.bullhorn.data.repository.player.client.PlayerClient
import com.veldevex.bullhorn.data.repository.player.client.PlayerType
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.model.Post
import com.google.android.gms.cast.framework.CastSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordingPlayer(
    application: BullhornApplication,
    playerNetDataSource: PlayerNetDataSource,
    dispatcher: CoroutineDispatcher,
    post: Post,
    settings: PlaybackSettings,
    listener: Player.Listener?,
    private val castController: CastController,
) : Player(
    application, playerNetDataSource, dispatcher, post, settings, listener
), CastController.Listener {

    /**
     * Starts from the post's saved offset and timestamp; total is 0 when the post has no
     * recording.
     */
    override var playerState = PlayerUpdateState(postId, position = post.playbackOffset, total = post.recording?.duration ?: 0, timestamp = post.playbackTimestamp)

    init {
        // Registered at construction and removed in doDestroy, so a destroyed player stops
        // reacting to cast events.
        castController.addListener(this)
    }

    override suspend fun doInit(position: Int?) {
        postOnInitStarted()

        val isBulletinLoaded = updateBulletin()
        // If the bulletin fails to load, neither the position nor the native player is set up.
        if (!isBulletinLoaded) {
            postOnInitFailed()
            return
        }

        updateStartPosition(position)

        openNativePlayer()
    }

    override fun doDestroy() {
        castController.removeListener(this)
        super.doDestroy()
    }

    override fun doRetry() {
        super.doRetry()
        openNativePlayer()
    }

    override fun doRestart() {
        updatePlaybackPosition(0)
        openNativePlayer()
    }

    /**
     * An explicit position wins and gets a fresh timestamp; otherwise the saved offset is fetched
     * in the background and the player seeks only if it differs. For example, a loaded 120 against
     * a current 95 seeks to 120 and keeps the shouldPlay state.
     */
    private suspend fun updateStartPosition(position: Int?) {
        if (position != null) {
            updatePlaybackPositionWithTimestamp(position)

            listener?.onPlaybackOffsetChanged(postId, PlaybackOffset(playerState.timestamp, playerState.position))
        } else {
            scope.launch {
                loadPlaybackOffset()?.let { startPosition ->
                    if (startPosition != playerState.position) {
                        doSeekTo(startPosition, isPlaying = shouldPlay)
                    }
                }
            }
        }
    }

    private var playerType: PlayerType? = null

    override fun createNativePlayer(): PlayerClient? {
        // Decided on every creation, so retry and restart pick up the current cast status.
        playerType = when (castController.isActive) {
            true -> PlayerType.Cast
            else -> PlayerType.Media
        }

        return when (playerType) {
            PlayerType.Media -> MediaPlayerClient(application, post, settings, clientCallback)
            // Yields null when the controller has no client, even though casting is active.
            PlayerType.Cast -> castController.client?.let { client ->
                CastClient(application, post, settings, clientCallback, client)
            }
            else -> null
        }
    }

    override fun onCastStarted(session: CastSession?) {
        if (playerType == PlayerType.Media) {
            playerType = PlayerType.Cast
        }

        reopenNativePlayer()
    }

    override fun onCastEnded(cancelled: Boolean) {
        if (playerType == PlayerType.Cast) {
            playerType = PlayerType.Media
        }

        // A cancelled session interrupts playback instead of reopening it.
        if (cancelled) {
            interruptNativePlayer()
        } else {
            reopenNativePlayer()
        }
    }

    override suspend fun doLoadPlaybackOffset(): Int? {
        val timestamp = playerState.timestamp
        val position = playerState.position
        // Any network or mapping failure becomes null, so no offset is applied.
        return runCatching {
            withContext(dispatcher) {
                playerNetDataSource.loadPostPlaybackOffset(postId, timestamp, position).toDomain()
            }
        }.getOrNull()?.let { offset ->
            // The remote offset is used only when no newer local one exists
            if (timestamp <= 0 || timestamp < offset.timestamp) {
                // With a local timestamp of 0, the remote offset is always taken; with a local 700
                // and a remote 500, null is returned.
                listener?.onPlaybackOffsetChanged(postId, offset)

                offset.offset
            } else {
                null
            }
        }
    }

    override suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset) {
        // The local offset is reported before the upload; if the upload succeeds, the server's
        // returned offset is reported afterwards.
        listener?.onPlaybackOffsetChanged(postId, playbackOffset)

        runCatching {
            withContext(dispatcher) {
                playerNetDataSource.uploadPostPlaybackOffset(postId, playbackOffset.toDto()).toDomain()
            }
        }.getOrNull()?.let { offset ->
            listener?.onPlaybackOffsetChanged(postId, offset)
        }
    }
}
