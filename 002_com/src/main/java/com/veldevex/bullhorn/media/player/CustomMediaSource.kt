/*
 * Wraps a Media3 source so that the wrapped child is prepared only after the player repository
 * reports the item as preloaded, or at once when the item carries no media id. On prepare, a
 * coroutine on the main dispatcher waits for the preload, then returns to the playback thread's
 * looper to prepare either the real child or, if the preload failed, a source that rethrows that
 * error. Release cancels the coroutine, which also removes the preload listener. Periods are
 * created and released directly on the child, and the child's timeline is published as this
 * source's own. Factory picks the child: URIs with the live scheme read from a registered fragment
 * buffer, while all others go to the delegate factory.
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
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.media.client.live.LiveFragmentRegistry
import com.veldevex.bullhorn.media.client.live.datasource.LiveStreamDataSource
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadStatus
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener
import com.veldevex.bullhorn.media.utils.getPlayerMediaId
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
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

@OptIn(markerClass = [UnstableApi::class])
class CustomMediaSource private constructor(
    private val mediaItem: MediaItem,
    private val mediaSource: MediaSource
) : CompositeMediaSource<Void?>() {
    companion object {
        const val LIVE_SCHEME = "live"
    }

    /**
     * SupervisorJob keeps a failed load job from cancelling the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * When this is null, preload returns at once, so the child is prepared without waiting.
     */
    private val mediaId: PlayerMediaId? = mediaItem.getPlayerMediaId()

    private var loadJob: Job? = null

    private val playerRepository: PlayerRepository
        get() = ServiceLocator.playerRepository

    override fun getMediaItem(): MediaItem = mediaItem

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long
    ): MediaPeriod {
        return mediaSource.createPeriod(id, allocator, startPositionUs)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod)
    }

    override fun onChildSourceInfoRefreshed(
        id: Void?,
        mediaSource: MediaSource,
        timeline: Timeline
    ) {
        // A failure while publishing the timeline is printed rather than thrown back into the
        // child's refresh callback.
        try {
            refreshSourceInfo(timeline)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        // The child is prepared back on the playback thread that called this, like release.
        val playbackDispatcher = Handler(Looper.myLooper()!!).asCoroutineDispatcher()

        // The wrapped source is only prepared once the item has been preloaded.
        loadJob = scope.launch {
            try {
                preload()
                withContext(playbackDispatcher) {
                    // If release cancelled the job during the preload or the thread switch, this
                    // stops the child from being prepared after release.
                    ensureActive()
                    prepareChildSource(null, mediaSource)
                }
            } catch(e: Exception) {
                // Cancellation comes from release and must not turn into a failed child.
                if(e is CancellationException) return@launch

                withContext(playbackDispatcher) {
                    ensureActive()
                    // The error then surfaces when the player checks the child for refresh errors
                    // or asks it for a period.
                    prepareChildSource(null, FailedMediaSource(e))
                }
            }
        }
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()

        // Cancelling resumes nothing; invokeOnCancellation in preload removes the listener.
        loadJob?.cancel()
    }

    private suspend fun preload() {
        if(mediaId == null) return
        // The cancellation hook and the listener are attached before preloadMediaItem, so a status
        // reported during that call is still seen.
        suspendCancellableCoroutine<Unit> { cont ->
            fun releaseListener(listener: PlayerPreloadStatusListener) {
                playerRepository.removePreloadListener(listener)
            }

            val preloadListener = object: PlayerPreloadStatusListener {
                override fun onStatusChanged(mediaId: PlayerMediaId, status: PlayerPreloadStatus) {
                    when (status) {
                        PlayerPreloadStatus.Finished -> onPreloadComplete(mediaId)
                        PlayerPreloadStatus.Failed -> onPreloadError(null, mediaId)
                        else -> onPreloadSkipped()
                    }
                }

                fun onPreloadComplete(preloadedId: PlayerMediaId?) {
                    // Guards against resuming a continuation that was already resumed or
                    // cancelled.
                    if(!cont.isActive) return

                    // The listener hears about every item, so only this source's id ends the wait.
                    if(preloadedId == mediaId) {
                        releaseListener(this)
                        cont.resume(Unit)
                    }
                }

                fun onPreloadError(throwable: Throwable?, preloadedId: PlayerMediaId?) {
                    if(!cont.isActive) return

                    if(preloadedId == mediaId) {
                        releaseListener(this)
                        // onStatusChanged passes a null throwable, so the fallback message is what
                        // reaches FailedMediaSource.
                        cont.resumeWithException(throwable ?: Exception("Media item not loaded due to unknown reason."))
                    }
                }
                fun onPreloadSkipped() {}
            }
            cont.invokeOnCancellation { releaseListener(preloadListener) }

            playerRepository.addPreloadListener(preloadListener)
            playerRepository.preloadMediaItem(mediaItem)
        }
    }

    /**
     * Setters forward to the delegate but return this factory, so chained calls still yield
     * wrappers.
     */
    class Factory(
        private val defaultFactory: MediaSource.Factory
    ) : MediaSource.Factory {
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
            defaultFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
            defaultFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            return this
        }

        override fun getSupportedTypes(): IntArray {
            return defaultFactory.supportedTypes
        }

        override fun createMediaSource(mediaItem: MediaItem): MediaSource {
            val localConfig = mediaItem.localConfiguration
            val uri = localConfig?.uri

            // A missing local configuration or URI gives a null scheme and falls through to the
            // delegate.
            if (uri?.scheme == LIVE_SCHEME) {
                val postId = uri.host ?: ""
                // An unregistered id throws IllegalStateException here, when the source is
                // created, not later during playback.
                val buf = LiveFragmentRegistry.get(postId)
                    ?: error("LiveFragmentBuffer not registered for post $postId")

                // Every data source this factory opens reads from the same buffer.
                val liveFactory = ProgressiveMediaSource.Factory {
                    LiveStreamDataSource(buf)
                }
                return CustomMediaSource(mediaItem, liveFactory.createMediaSource(mediaItem))
            }

            return CustomMediaSource(mediaItem, defaultFactory.createMediaSource(mediaItem))
        }
    }

    /**
     * Stands in as the child after a failed preload: it never publishes a timeline and rethrows
     * the stored error from the refresh check and from createPeriod.
     */
    private class FailedMediaSource(
        private val error: Exception
    ): BaseMediaSource() {
        override fun maybeThrowSourceInfoRefreshError() {
            throw error
        }

        override fun createPeriod(
            id: MediaSource.MediaPeriodId,
            allocator: Allocator,
            startPositionUs: Long
        ): MediaPeriod {
            throw error
        }

        override fun releasePeriod(mediaPeriod: MediaPeriod) { }

        override fun prepareSourceInternal(mediaTransferListener: TransferListener?) { }

        override fun releaseSourceInternal() { }

        /**
         * Returns a fresh, empty item, not the item that failed.
         */
        override fun getMediaItem(): MediaItem =
            MediaItem.Builder().build()
    }
}
