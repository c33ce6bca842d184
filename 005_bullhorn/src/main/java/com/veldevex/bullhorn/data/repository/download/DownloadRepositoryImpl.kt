/*
 * Keeps a queue of post recording downloads in an in-memory list, mirrors it into LiveData for
 * observers and persists each change through the database data source. Only one download runs at a
 * time: startDownloadWorker enqueues a single unique WorkManager job, and the observer registered
 * in initialize maps each finished job back to its entry by requestId. A success stores the file
 * path and starts the first Pending entry, while a failure leaves the entry in Failure, which
 * holds back the queue until it is retried or removed. initialize must run first, on the main
 * thread, because it sets LiveData values and registers the observer.
 */
package com.veldevex.bullhorn.data.repository.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSource
import com.veldevex.bullhorn.data.database.download.mapper.toDomain
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.addOrReplace
import com.telvovia.commonlib.utils.FileUtils

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Database reads and writes run on defaultDispatcher, while list and LiveData updates stay on the
 * calling thread.
 */
class DownloadRepositoryImpl(
    private val application: BullhornApplication,
    private val downloadDbDataSource: DownloadDbDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DownloadRepository {

    companion object {
        /**
         * Unique work name shared by every download job; with the REPLACE policy, enqueuing a new
         * job cancels any job still held under this name.
         */
        const val WORK_POST = "work_post"
    }

    private val workManager = WorkManager.getInstance(application.context)

    /**
     * Serialises the fire-and-forget database writes and deletes so only one runs at a time.
     */
    private val dbMutex = Mutex()

    /**
     * In-memory source of truth; this same instance is handed to LiveData, so observers receive
     * the list object that later calls keep mutating.
     */
    private var _downloads = mutableListOf<PostDownload>()
    private val downloadsLiveData = MutableLiveData<List<PostDownload>>(_downloads)

    override val allDownloadsLiveData: LiveData<List<PostDownload>>
        get() = downloadsLiveData

    override suspend fun initialize() {
        // Execution returns to the caller's context afterwards, which matters because
        // updateLiveData and observeForever need the main thread.
        val result = withContext(defaultDispatcher) {
            downloadDbDataSource.getPostDownloads()
        }
        val downloads = result.map { it.toDomain() }
        // Ascending by timestamp, so the first Pending match found by loadNextPost is the earliest
        // queued entry among those loaded.
        _downloads.addAll(downloads.sortedWith { first, second -> first.timestamp.compareTo(second.timestamp) })
        updateLiveData()

        // Report finished download work back to the matching download entry
        workManager
            .getWorkInfosForUniqueWorkLiveData(WORK_POST)
            .observeForever { workInfos ->
                workInfos.forEach { workInfo ->
                    if (workInfo.state.isFinished) {
                        // onDownloadFinished clears requestId, so this lookup fails on later
                        // emissions of the same finished work and each job is handled once.
                        _downloads.firstOrNull { it.requestId == workInfo.id }?.let { download ->
                            onDownloadFinished(download, workInfo.outputData.getString("key_output"))
                        }
                    }
                }
            }
    }

    override fun findDownload(postId: String): PostDownload? {
        return _downloads.firstOrNull { it.postId == postId }
    }

    override fun downloadPostAction(post: Post) {
        if (post.recording == null) {
            return
        }
        val existing = _downloads.firstOrNull { it.postId == post.id }
        if (existing == null) {
            val newDownload =
                PostDownload(
                    postId = post.id,
                    url = post.recording!!.url,
                    timestamp = Calendar.getInstance().timeInMillis,
                    downloadStatus = DownloadStatus.Pending,
                    file = null,
                    requestId = null
                )
            // Example: A is in Progress and the user adds B; B is stored as Pending and starts
            // only when A succeeds and loadNextPost picks it.
            if (hasCurrentDownloadWorker()) {
                updateDownload(newDownload)
            } else {
                startDownloadWorker(newDownload)
            }
        } else {
            // Pending, Progress and Success entries are left unchanged; only a failed entry is
            // retried.
            if (existing.downloadStatus == DownloadStatus.Failure) {
                startDownloadWorker(existing)
            }
        }
    }

    override fun removePostFromDownload(postId: String) {
        val existing = _downloads.firstOrNull { it.postId == postId }
        if (existing != null) {
            removeDownload(existing)
        }
    }

    internal fun onDownloadFinished(download: PostDownload, output: String?) {
        // A non-null output path counts as success; null, as when a job finishes without that key,
        // marks Failure and does not advance the queue.
        if (output != null) {
            updateDownload(
                download.copy(
                    downloadStatus = DownloadStatus.Success,
                    file = output,
                    requestId = null
                )
            )
            loadNextPost()
        } else {
            updateDownload(
                download.copy(downloadStatus = DownloadStatus.Failure, requestId = null)
            )
        }
    }

    private fun loadNextPost() {
        _downloads
            .firstOrNull { it.downloadStatus == DownloadStatus.Pending }
            ?.also {
                startDownloadWorker(it)
            }
    }

    private fun hasCurrentDownloadWorker(): Boolean {
        // Failure counts as busy just like Progress, so new posts queue as Pending behind a failed
        // entry.
        return _downloads.any { download ->
            download.downloadStatus == DownloadStatus.Progress
                    || download.downloadStatus == DownloadStatus.Failure
        }
    }

    private fun updateDownload(download: PostDownload) {
        // Entries are matched by postId, so an update replaces the entry for the same post instead
        // of adding a duplicate.
        _downloads.addOrReplace(download, sort = true) { first, second -> first.postId == second.postId }
        updateLiveData()
        // Only the changed entry is written, not the whole list.
        updateDownloadsInDb(listOf(download))
    }

    override fun removeAllDownloads() {
        // The snapshot is taken before clear so the database deletion still receives every removed
        // entry.
        val downloads = _downloads.toList()
        _downloads.forEach { doRemoveDownload(it) }
        _downloads.clear()
        updateLiveData()
        clearDownloadsInDb(downloads)
    }

    private fun removeDownload(download: PostDownload) {
        doRemoveDownload(download)
        _downloads.remove(download)
        updateLiveData()
        clearDownloadsInDb(listOf(download))

        // A failed or running entry blocks the queue, so removing it lets the next Pending download start.
        if (download.downloadStatus == DownloadStatus.Failure
            || download.downloadStatus == DownloadStatus.Progress
        ) {
            loadNextPost()
        }
    }

    private fun doRemoveDownload(download: PostDownload) {
        if (download.requestId != null) {
            // Once the entry leaves the list, the cancelled job's finish event finds no match in
            // the observer.
            workManager.cancelWorkById(download.requestId)
        }

        if (download.file != null) {
            FileUtils.deleteFile(download.file)
        }

    }

    private fun updateLiveData() {
        // setValue must run on the main thread, which makes every method that updates the list
        // main-thread only.
        downloadsLiveData.value = _downloads
    }

    private fun updateDownloadsInDb(downloads: List<PostDownload>) {
        // Each write runs in a new main-scope coroutine without waiting for it, so a caller
        // returns before the row is stored.
        MainScope().launch {
            dbMutex.withLock {
                withContext(defaultDispatcher) {
                    downloadDbDataSource.writeDownloads(downloads)
                }
            }
        }
    }

    private fun clearDownloadsInDb(downloads: List<PostDownload>) {
        MainScope().launch {
            dbMutex.withLock {
                withContext(defaultDispatcher) {
                    downloadDbDataSource.deleteDownloads(downloads)
                }
            }
        }
    }

    private fun startDownloadWorker(download: PostDownload) {
        val url = download.url
        // The target file is named after the post id inside the recordings directory, so a retry
        // for the same post writes to the same path.
        val filename = File(application.getRecordingsDirectory(), download.postId).absolutePath
        val downloadRequest = OneTimeWorkRequestBuilder<FileDownloadWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(
                Data.Builder()
                    .putString("key_output", filename)
                    .putString("key_url", url)
                    .build()
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // Marks the entry Progress with the new request id before enqueuing, so the finish
        // observer can match this job to its entry.
        updateDownload(
            download.copy(downloadStatus = DownloadStatus.Progress, requestId = downloadRequest.id)
        )
        workManager
            .enqueueUniqueWork(
                WORK_POST,
                ExistingWorkPolicy.REPLACE,
                downloadRequest
            )
    }

}
