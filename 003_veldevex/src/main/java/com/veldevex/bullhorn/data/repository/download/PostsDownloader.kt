/*
 * Keeps an in-memory list of post downloads and runs them one after another through a single
 * PostDownloader, queuing new requests while another is in progress. Each entry is linked to its
 * WorkManager job by requestId, which startDownload stores before enqueuing. The status callback
 * finds the entry by that id and moves it through Starting, Progress, Success or Failure. Every
 * change goes through updateDownload, which replaces the entry by postId and reports it to
 * Callback. After a success the next Pending or Failure entry starts; after a failure only a
 * Pending one does, and the failure is tracked.
 */
package com.veldevex.bullhorn.data.repository.download

import android.content.Context
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.addOrReplace
import com.telvovia.commonlib.utils.FileUtils
import java.io.File
import java.util.UUID

internal class PostsDownloader(
    context: Context,
    workName: String,
    workId: Int,
    downloadFilesDir: File,
    private val callback: Callback
) {

    interface Callback {
        fun onDownloadChanged(download: PostDownload)
        fun onDownloadRemoved(download: PostDownload)
    }

    private val downloads = mutableListOf<PostDownload>()

    /**
     * Updates whose request id matches no entry, such as removed downloads or ones whose requestId
     * was cleared, are dropped; a Success with a null output is handled as a failure.
     */
    private val downloaderCallback = object : PostDownloader.Callback {
        override fun onStatusChange(downloadId: UUID, status: PostDownloader.Status) {
            downloads.firstOrNull { it.requestId == downloadId }?.also { download ->
                when (status) {
                    is PostDownloader.Status.Progress -> onDownloadProgress(download, status.progress)
                    is PostDownloader.Status.Success -> onDownloadFinished(download, status.output)
                    is PostDownloader.Status.Error -> onDownloadFinished(download, null)
                }
            }
        }
    }

    private val downloader = PostDownloader(context, workName, workId, downloadFilesDir, downloaderCallback)

    /**
     * Seeds the list before observing work so that updates for the stored request ids can be
     * matched.
     */
    fun initialize(downloads: List<PostDownload>) {
        this.downloads.addAll(downloads)
        downloader.initialize()
    }

    fun tryToStartDownload(download: PostDownload) {
        if (hasCurrentDownload()) {
            addDownloadToQueue(download)
        } else {
            startDownload(download)
        }
    }

    fun removeDownload(download: PostDownload, startNext: Boolean) {
        if (downloads.contains(download)) {
            // Read before removal: the next download is started only when the removed entry was in
            // progress, so removing a queued entry leaves the running one alone.
            val shouldStartNext = download.downloadStatus.inProgress()
            downloads.remove(download)
            download.requestId?.also { downloader.cancelDownload(it) }
            download.file?.also { FileUtils.deleteFile(it) }
            callback.onDownloadRemoved(download)
            if (startNext && shouldStartNext) {
                startNextDownload()
            }
        }
    }

    private fun startNextDownload() {
        // Failure entries qualify too, so after a success or removal an earlier failed download is
        // retried when it comes first in list order.
        downloads.firstOrNull {
            it.downloadStatus == DownloadStatus.Pending || it.downloadStatus == DownloadStatus.Failure
        }?.also { startDownload(it) }
    }

    /**
     * Retries only the first failed entry, and only when nothing is in progress.
     */
    fun resumeDownloads() {
        if (hasCurrentDownload()) {
            return
        }
        downloads.firstOrNull {
            it.downloadStatus == DownloadStatus.Failure
        }?.also { startDownload(it) }
    }

    fun resumeDownload(download: PostDownload) {
        if (download.downloadStatus == DownloadStatus.Failure) {
            tryToStartDownload(download)
        }
    }

    /**
     * The requestId is saved on the entry with status Starting before enqueuing, so the first
     * WorkInfo update for that id finds its entry.
     */
    private fun startDownload(download: PostDownload) {
        val request = downloader.createDownloadRequest(download)
        onDownloadStarted(download, request.id)
        downloader.startDownload(request)
    }

    private fun startNextDownloadAfterFailure(download: PostDownload) {
        // Only Pending entries qualify, so the download that just became Failure is not restarted
        // straight away and cannot loop on its own failures.
        downloads.firstOrNull {
            it.postId != download.postId && it.downloadStatus == DownloadStatus.Pending
        }?.also { startDownload(it) }
    }

    private fun hasCurrentDownload(): Boolean {
        return downloads.any { it.downloadStatus.inProgress() }
    }

    /**
     * A queued download waits as Pending until a finish or a removal starts the next one.
     */
    private fun addDownloadToQueue(download: PostDownload) {
        val updatedDownload = download.copy(downloadStatus = DownloadStatus.Pending)
        updateDownload(updatedDownload)
    }

    private fun onDownloadStarted(download: PostDownload, requestId: UUID) {
        val updatedDownload = download.copy(downloadStatus = DownloadStatus.Starting, requestId = requestId)
        updateDownload(updatedDownload)
    }

    private fun onDownloadProgress(download: PostDownload, progress: Int) {
        // Progress is applied only while the entry's status counts as in progress.
        if (download.downloadStatus.inProgress()) {
            val updatedDownload = download.copy(downloadStatus = DownloadStatus.Progress, progress = progress)
            updateDownload(updatedDownload)
        }
    }

    private fun onDownloadFinished(download: PostDownload, output: String?) {
        // Success stores the output path as file with progress 100, and failure resets progress to
        // 0. Both clear requestId, so later updates for the old work id no longer match the entry.
        val updatedDownload = if (output != null) {
            download.copy(downloadStatus = DownloadStatus.Success, progress = 100, file = output, requestId = null)
        } else {
            download.copy(downloadStatus = DownloadStatus.Failure, progress = 0, requestId = null)
        }
        updateDownload(updatedDownload)
        if (output != null) {
            startNextDownload()
        } else {
            startNextDownloadAfterFailure(updatedDownload)
            Tracker.trackErrorEvent(
                TrackEventCategory.Player,
                TrackEventBanner.DownloadFailed,
                params = Tracker.toTracker(updatedDownload)
            )
        }
    }

    /**
     * The entry is matched by postId, so the copy takes the place of the earlier version of the
     * same post.
     */
    private fun updateDownload(download: PostDownload) {
        downloads.addOrReplace(download) { a, b -> a.postId == b.postId }
        callback.onDownloadChanged(download)
    }
}
