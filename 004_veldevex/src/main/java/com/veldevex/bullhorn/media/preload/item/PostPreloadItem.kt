/*
 * Preloads a post's bulletin, transcript and playback position through the library repository and
 * publishes each result with updateData. doStart first publishes the position from the tag. It
 * then runs one coroutine that loads these in order and reports finished; any failure that is not
 * a cancellation reports failed. The position lookup runs in its own coroutine, so onFinished does
 * not wait for it. release cancels both jobs.
 */
package com.veldevex.bullhorn.media.preload.item

import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadPostData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PostPreloadItem(
    mediaId: PlayerMediaId,
    listener: Listener,
    private val post: Post,
    private val position: Int?,
    private val library: PlayerLibraryRepository,
) : PreloadItem<PlayerPreloadPostData>(mediaId, listener, PlayerPreloadPostData()) {

    /**
     * SupervisorJob keeps a failure in one launched job from cancelling the scope or the other
     * job.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null
    private var positionJob: Job? = null

    /**
     * These flags survive a restart and are set only after a step succeeds, so a later start
     * redoes only unfinished steps.
     */
    private var isBulletinLoaded = false
    private var isTranscriptLoaded = false
    private var isPositionLoaded = false

    override fun doStart() {
        // Publishes the tag's position, possibly null, before any loading begins.
        updateData(data.copy(position = position))
        job = scope.launch {
            try {
                loadBulletin()
                loadTranscript()
                loadPosition()
                onFinished()
            } catch (e: Exception) {
                // Cancellation comes from release and is not reported as a failure.
                if (e is CancellationException) return@launch
                onFailed()
            }
        }
    }

    override fun release() {
        positionJob?.cancel()
        job?.cancel()
    }

    private suspend fun loadBulletin() {
        post.bulletinId?.let { bulletinId ->
            if (!isBulletinLoaded) {
                // getOrThrow turns a failed result into an exception that doStart catches.
                val bulletin = library.loadBulletin(bulletinId, BulletinUpdateMode.Normal).getOrThrow()
                updateData(data.copy(bulletin = bulletin))
                isBulletinLoaded = true
            }
        }
    }

    private suspend fun loadTranscript() {
        if (post.hasTranscript() && !isTranscriptLoaded) {
            library.updateTranscript(post.id).getOrThrow()
            isTranscriptLoaded = true
        }
    }

    private fun loadPosition() {
        // isPositionLoaded is set once the lookup is launched, not when it ends, so a restart
        // never launches a second one.
        if (position == null && !isPositionLoaded) {
            positionJob = scope.launch {
                val timestamp = post.playbackTimestamp
                library.loadPlaybackOffset(
                    post.id,
                    timestamp,
                    post.playbackPosition
                ).onSuccess { result ->
                    if (timestamp <= 0 || timestamp < result.timestamp) {
                        updateData(data.copy(position = result.offset))
                    }
                }
            }
            isPositionLoaded = true
        }
    }
}
