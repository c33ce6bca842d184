/*
 * Keeps two maps in step: the media3 DownloadManager's downloads and the app's PostDownload
 * records, both keyed by post id, which also serves as the download request id. The manager
 * listener and the public start, remove and resume calls update these maps and report each change
 * or removal to the Listener, while commands reach MediaDownloadService as intents. Nothing is
 * reconciled until both the manager's index and initialize() have delivered their lists.
 * syncDownloads then drops entries found on one side only and turns on the Wi-Fi rule for auto
 * downloads, which each network change reapplies, while progress arrives separately through
 * updateDownloadProgress.
 */
package com.veldevex.bullhorn.download

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.tracker.Tracker.toTracker
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData
import com.veldevex.bullhorn.utils.isWifi
import java.io.IOException
import kotlin.math.roundToInt

@OptIn(UnstableApi::class)
class DownloadController(
    private val context: Context,
    private val listener: Listener
) {
    val configuration = DownloadConfiguration(context)

    val downloadManager: DownloadManager
        get() = configuration.downloadManager

    /**
     * Mirror of the manager's downloads keyed by request id, filled from the index and kept
     * current by the listener callbacks, including downloads that have no matching post record.
     */
    private val internalDownloads = mutableMapOf<String, Download>()
    private var internalDownloadsLoaded = false

    /**
     * App-side records keyed by postId; only downloads with a record here are reported to the
     * Listener.
     */
    private val postDownloads = mutableMapOf<String, PostDownload>()
    private var postDownloadsLoaded = false

    /**
     * Set to true once both lists are loaded, and nothing here resets it; until then
     * resumeAutoDownloads returns at once, so early network updates are only stored.
     */
    private var isSynced = false

    private val networkLiveData = NetworkStatusLiveData(context)
    private var networkStatus: NetworkStatus = NetworkStatus.Unavailable

    private val downloadManagerListener = object : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager) {
            // Runs after the manager has restored its index, supplying one of the two lists that
            // syncDownloads waits for.
            loadInternalDownloads(downloadManager.downloadIndex)
        }

        override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) {
        }

        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            val downloadId = download.request.id
            internalDownloads[downloadId] = download

            // Downloads without a post record stay tracked in internalDownloads but produce no
            // Listener call.
            val postDownload = postDownloads[downloadId] ?: return

            when (download.state) {
                Download.STATE_QUEUED -> {
                    updateDownload(postDownload.copy(downloadStatus = DownloadStatus.Queued))
                }
                Download.STATE_STOPPED -> {
                    updateDownload(postDownload.copy(downloadStatus = DownloadStatus.Stopped))
                }
                Download.STATE_DOWNLOADING -> {
                    // Each change into the downloading state resets progress to 0; actual
                    // percentages come later through onProgressUpdated.
                    updateDownload(postDownload.copy(downloadStatus = DownloadStatus.Downloading, progress = 0))
                }
                Download.STATE_COMPLETED -> {
                    updateDownload(postDownload.copy(downloadStatus = DownloadStatus.Completed, progress = 100))
                }
                Download.STATE_FAILED -> {
                    val failedDownload = postDownload.copy(downloadStatus = DownloadStatus.Failed, progress = 0)
                    updateDownload(failedDownload)

                    Tracker.trackErrorEvent(
                        category = TrackEventCategory.Player,
                        banner = TrackEventBanner.DownloadFailed,
                        data = failedDownload.toTracker()
                    )
                }
            }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            val requestId = download.request.id
            internalDownloads.remove(requestId)

            // Returns early when the record is already gone, so a removal already reported by
            // removeDownload is not reported twice.
            handleDownloadRemoved(requestId)
        }
    }

    init {
        downloadManager.addListener(downloadManagerListener)
        downloadManager.requirements = DownloadManager.DEFAULT_REQUIREMENTS
        downloadManager.maxParallelDownloads = 3

        // The observer stays attached for the controller's lifetime; each status is stored before
        // resumeAutoDownloads reads it.
        networkLiveData.observeForever { status ->
            networkStatus = status
            resumeAutoDownloads()
        }
    }

    fun initialize(downloads: List<PostDownload>) {
        loadPostDownloads(downloads)
    }

    fun startDownload(download: PostDownload) {
        val downloadId = download.postId
        // The Queued record is stored and reported before the intent is sent; if sending throws,
        // handleDownloadRemoved takes it out again and reports the removal.
        updateDownload(download.copy(downloadStatus = DownloadStatus.Queued))

        if (!startDownloadInternal(download)) {
            handleDownloadRemoved(downloadId)
        }
    }

    fun removeDownload(download: PostDownload) {
        val downloadId = download.postId
        // The removal is reported only if the remove intent was sent; otherwise the record stays
        // as it was.
        if (removeDownloadInternal(downloadId)) {
            handleDownloadRemoved(downloadId)
        }
    }

    fun resumeDownload(download: PostDownload) {
        if (download.downloadStatus == DownloadStatus.Failed) {
            // Only Failed posts trigger this. It adds this download again and also resumes the
            // manager as a whole.
            downloadManager.resumeDownloads()
            // The return value is ignored, and the record keeps its Failed status until the
            // manager reports a new state through onDownloadChanged.
            startDownloadInternal(download)
        }
    }

    fun updateDownloadProgress(downloads: List<Download>) {
        downloads.forEach {
            val downloadId = it.request.id
            // Example: 42.6 rounds to 43; a negative value, such as an unset percentage, becomes
            // 0, and anything over 100 becomes 100.
            val progress = it.percentDownloaded.roundToInt().coerceAtLeast(0).coerceAtMost(100)
            onProgressUpdated(downloadId, progress)
        }
    }

    /**
     * Every stored status and progress change in this class goes through here, so the map and the
     * Listener see the same values.
     */
    private fun updateDownload(download: PostDownload) {
        postDownloads[download.postId] = download
        listener.onDownloadChanged(download)
    }

    private fun handleDownloadRemoved(downloadId: String) {
        val download = postDownloads[downloadId] ?: return
        postDownloads.remove(downloadId)
        listener.onDownloadRemoved(download)
    }

    private fun loadInternalDownloads(downloadIndex: DownloadIndex) {
        val downloads = mutableMapOf<String, Download>()

        try {
            // use closes the cursor even when reading throws.
            downloadIndex.getDownloads().use { loadedDownloads ->

                while (loadedDownloads.moveToNext()) {
                    val download = loadedDownloads.download
                    val downloadId = download.request.id
                    downloads[downloadId] = download
                }
            }
        } catch (e: IOException) {
            // On IOException the entries read so far are kept and the index is still marked
            // loaded, so syncing goes ahead with them.
            e.printStackTrace()
        }

        internalDownloads.clear()
        internalDownloads.putAll(downloads)
        internalDownloadsLoaded = true

        // Whichever of the two loaders finishes second performs the sync; the first call returns
        // early.
        syncDownloads()
    }

    private fun loadPostDownloads(downloads: List<PostDownload>) {
        postDownloads.clear()
        downloads.forEach { postDownloads[it.postId] = it }
        postDownloadsLoaded = true

        syncDownloads()
    }

    // Drops entries that exist only on one side once both the media index and the post list are loaded.
    private fun syncDownloads() {
        if (!internalDownloadsLoaded || !postDownloadsLoaded) {
            return
        }

        isSynced = true

        // Example: the index holds A and B and the posts hold B and C; A is removed from the
        // service, C is reported removed to the Listener, and B is kept. Ids are collected first
        // so neither map changes while it is being iterated.
        val internalDownloadsToRemove = mutableListOf<String>()
        internalDownloads.forEach {
            val downloadId = it.key
            if (!postDownloads.containsKey(downloadId)) {
                internalDownloadsToRemove.add(downloadId)
            }
        }

        internalDownloadsToRemove.forEach { downloadId ->
            internalDownloads.remove(downloadId)
            // The result is ignored, so a failed remove intent leaves the download with the
            // manager.
            removeDownloadInternal(downloadId)
        }

        val postDownloadsToRemove = mutableListOf<PostDownload>()
        postDownloads.forEach {
            val downloadId = it.key
            if (!internalDownloads.containsKey(downloadId)) {
                postDownloadsToRemove.add(it.value)
            }
        }

        postDownloadsToRemove.forEach { download ->
            postDownloads.remove(download.postId)
            listener.onDownloadRemoved(download)
        }

        resumeAutoDownloads()
    }

    // Automatic downloads only run on Wi-Fi: resume them when it is available, hold them otherwise.
    private fun resumeAutoDownloads() {
        if (!isSynced) {
            return
        }

        val isWifi = networkStatus.isWifi()

        internalDownloads.forEach {
            val downloadId = it.key
            val download = it.value

            // Manual downloads are skipped, and auto downloads in other states, such as one
            // already downloading, are left as they are.
            postDownloads[downloadId]?.let postDownload@{ postDownload ->
                if (!postDownload.auto) {
                    return@postDownload
                }

                if (download.state == Download.STATE_STOPPED && isWifi) {
                    // Clearing the stop reason lets the manager queue the download again.
                    DownloadService.sendSetStopReason(
                        context,
                        DOWNLOAD_SERVICE_CLASS,
                        downloadId,
                        STOP_REASON_NONE,
                        false
                    )
                } else if (download.state == Download.STATE_QUEUED && !isWifi) {
                    DownloadService.sendSetStopReason(
                        context,
                        DOWNLOAD_SERVICE_CLASS,
                        downloadId,
                        STOP_REASON_WIFI,
                        false
                    )
                }
            }
        }
    }

    /**
     * Returns false when building or sending the request throws, leaving any rollback to the
     * caller.
     */
    private fun startDownloadInternal(download: PostDownload): Boolean {
        try {
            val downloadId = download.postId
            val downloadUrl = Uri.parse(download.url)
            val downloadTitle = download.title
            val downloadRequest = DownloadRequest.Builder(downloadId, downloadUrl)
                .setData(Util.getUtf8Bytes(downloadTitle))
                .build()
            // An auto download added off Wi-Fi is stored as stopped with the Wi-Fi reason and
            // waits for resumeAutoDownloads to clear it.
            val stopReason = if (!download.auto || networkStatus.isWifi()) {
                STOP_REASON_NONE
            } else {
                STOP_REASON_WIFI
            }
            // The final false sends the command without asking the service to start in the
            // foreground.
            DownloadService.sendAddDownload(
                context,
                DOWNLOAD_SERVICE_CLASS,
                downloadRequest,
                stopReason,
                false
            )
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun removeDownloadInternal(downloadId: String): Boolean {
        try {
            DownloadService.sendRemoveDownload(
                context,
                DOWNLOAD_SERVICE_CLASS,
                downloadId,
                false
            )
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Only Downloading records are updated, and only when the value differs, so repeated
     * notification builds with the same percentage do not reach the Listener.
     */
    private fun onProgressUpdated(downloadId: String, progress: Int) {
        val download = postDownloads[downloadId] ?: return

        if (download.downloadStatus == DownloadStatus.Downloading
            && download.progress != progress) {
            updateDownload(download.copy(progress = progress))
        }
    }

    companion object {
        private val DOWNLOAD_SERVICE_CLASS: Class<MediaDownloadService> = MediaDownloadService::class.java

        /**
         * Zero matches media3's value for no stop reason; any non-zero reason keeps a download
         * stopped.
         */
        private const val STOP_REASON_NONE: Int = 0
        private const val STOP_REASON_WIFI: Int = 2
    }

    /**
     * Called with each stored change and each removal of a PostDownload record.
     */
    interface Listener {
        fun onDownloadChanged(download: PostDownload)
        fun onDownloadRemoved(download: PostDownload)
    }
}
