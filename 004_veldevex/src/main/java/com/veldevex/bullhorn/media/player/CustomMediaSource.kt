/*
 * Wraps a media source so that the player prepares it only after a preload of its item has
 * finished. When the player prepares this source, a coroutine first waits for preload status
 * callbacks for the item's media id. It then prepares the wrapped child source on the playback
 * thread. If the preload fails, a source that throws the error is prepared in its place, so the
 * player reports the failure. Period creation and release go straight to the child, and the
 * child's timelines become this source's timeline; releasing the source cancels the pending
 * preload.
 */
package com.veldevex.bullhorn.media.player

import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadStatus
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener
import com.veldevex.bullhorn.media.utils.playerMediaId
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@OptIn(UnstableApi::class)
class CustomMediaSource private constructor(
    override val mediaItem: MediaItem,
    private val mediaSource: MediaSource,
) : CompositeMediaSource<Void>() {
    /**
     * SupervisorJob keeps a failed launch from cancelling the scope. The preload runs on the main
     * thread, and child preparation switches back to the playback looper.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Read from the service locator on every access, not cached.
     */
    private val playerRepository: PlayerRepository
        get() = ServiceLocator.playerRepository

    /**
     * When this is null, preload returns at once and the child is prepared without waiting.
     */
    internal val mediaId: PlayerMediaId? = mediaItem.playerMediaId
    /**
     * Handle to the preload-then-prepare coroutine, cancelled by releaseSourceInternal.
     */
    private var loadJob: Job? = null

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): MediaPeriod {
        return mediaSource.createPeriod(id, allocator, startPositionUs)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod)
    }

    /**
     * Any exception from publishing the timeline is printed and swallowed.
     */
    override fun onChildSourceInfoRefreshed(id: Void?, mediaSource: MediaSource, timeline: Timeline) {
        try {
            refreshSourceInfo(timeline)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        // Captures the looper of the thread calling prepare, so that prepareChildSource later runs
        // on that same thread; the !! throws if that thread has no looper.
        val playbackDispatcher = Handler(Looper.myLooper()!!).asCoroutineDispatcher()
        loadJob = scope.launch {
            try {
                preload()
                withContext(playbackDispatcher) {
                    // Stops here if the source was released while the preload was pending, so the
                    // child is never prepared after release.
                    ensureActive()
                    prepareChildSource(null, mediaSource)
                }
            }
            catch (ex: Exception) {
                // Cancellation from release is not treated as a failure. Any other error, such as
                // the IOException from a failed preload, is turned into a FailedMediaSource.
                if (ex !is CancellationException) withContext(playbackDispatcher) {
                    ensureActive()
                    prepareChildSource(null, FailedMediaSource(ex))
                }
            }
        }
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        // Cancelling the job triggers invokeOnCancellation in preload, which unregisters the
        // listener.
        loadJob?.cancel()
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private suspend fun preload(): Unit = if (mediaId == null) Unit
    else suspendCancellableCoroutine { continuation ->
        val listener = object : PlayerPreloadStatusListener {
            override fun onStatusChanged(mediaId: PlayerMediaId, status: PlayerPreloadStatus) {
                // The repository reports every item's status, so updates for other ids are
                // ignored.
                if (mediaId != this@CustomMediaSource.mediaId) return

                when (status) {
                    PlayerPreloadStatus.Finished -> {
                        playerRepository.removePreloadListener(this)
                        // If the coroutine is cancelled before the resume is delivered, the
                        // cancellation handler removes the listener again.
                        continuation.resume(Unit) { _, _, _ -> playerRepository.removePreloadListener(this) }
                    }
                    PlayerPreloadStatus.Failed -> {
                        playerRepository.removePreloadListener(this)
                        continuation.resumeWithException(IOException("Preloading failed"))
                    }
                    else -> {}
                }
            }
        }

        // Unregisters the listener when the source is released during a pending preload.
        continuation.invokeOnCancellation {
            playerRepository.removePreloadListener(listener)
        }

        // The listener is registered before the preload is requested, so a status reported during
        // preloadMediaItem is still seen.
        playerRepository.addPreloadListener(listener)
        playerRepository.preloadMediaItem(mediaItem)
    }

    /**
     * Never publishes a timeline. The player sees the error through
     * maybeThrowSourceInfoRefreshError, and any attempt to create a period throws the same error.
     */
    private inner class FailedMediaSource(private val error: Exception) : BaseMediaSource() {
        override val mediaItem: MediaItem get() = this@CustomMediaSource.mediaItem

        override fun maybeThrowSourceInfoRefreshError() {
            throw error
        }

        override fun createPeriod(
            id: MediaSource.MediaPeriodId,
            allocator: Allocator,
            startPositionUs: Long,
        ): MediaPeriod {
            throw error
        }

        override fun prepareSourceInternal(mediaTransferListener: TransferListener?) = Unit
        override fun releasePeriod(mediaPeriod: MediaPeriod) = Unit
        override fun releaseSourceInternal() = Unit
    }

    /**
     * Configuration goes to the wrapped factory, and each setter returns this, so chained calls
     * keep producing wrapped sources.
     */
    class Factory(private val defaultFactory: MediaSource.Factory) : MediaSource.Factory {
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
            defaultFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
            defaultFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            return this
        }

        override fun getSupportedTypes(): IntArray = defaultFactory.supportedTypes

        override fun createMediaSource(mediaItem: MediaItem): MediaSource {
            // The inner source is built by the wrapped factory and is what actually plays once the
            // preload completes.
            return CustomMediaSource(mediaItem, defaultFactory.createMediaSource(mediaItem))
        }
    }
}
