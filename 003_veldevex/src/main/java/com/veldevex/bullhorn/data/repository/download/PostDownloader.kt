/*
 * Wraps WorkManager so that one post download at a time runs as unique work under workName, and
 * turns that work's WorkInfo updates into Status values for a callback. createDownloadRequest
 * builds a one-time FileDownloadWorker request whose input carries the title, url, target path and
 * workId. startDownload enqueues the request and replaces anything already queued or running under
 * the same name. initialize starts observing that unique work and reads progress and output from
 * the key_progress and key_output entries, so the worker must use the same keys.
 */
package com.veldevex.bullhorn.data.repository.download

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.veldevex.bullhorn.domain.download.model.PostDownload
import java.io.File
import java.util.UUID

internal class PostDownloader(
    context: Context,
    private val workName: String,
    private val workId: Int,
    private val downloadFilesDir: File,
    private val callback: Callback
) {

    /**
     * Sealed set of states handed to the callback; Success carries the output string read from the
     * work's output data, which may be null.
     */
    sealed class Status {
        data class Progress(val progress: Int) : Status()
        data class Success(val output: String?) : Status()
        data object Error : Status()
    }

    interface Callback {
        fun onStatusChange(downloadId: UUID, status: Status)
    }

    private val workManager = WorkManager.getInstance(context)

    /**
     * Downloads started before this call send no updates. The observer stays registered, runs on
     * the main thread and gets every WorkInfo under workName each time. A second call registers
     * another observer, so each status would be reported twice. States other than SUCCEEDED,
     * FAILED and RUNNING are ignored.
     */
    fun initialize() {
        workManager.getWorkInfosForUniqueWorkLiveData(workName).observeForever { list ->
            list.forEach { info ->
                when (info.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val output = info.outputData.getString("key_output")
                        callback.onStatusChange(info.id, Status.Success(output))
                    }
                    WorkInfo.State.FAILED -> {
                        cancelDownload(info.id)
                        callback.onStatusChange(info.id, Status.Error)
                    }
                    WorkInfo.State.RUNNING -> {
                        // Progress defaults to 0 until the running work sets key_progress.
                        val progress = info.progress.getInt("key_progress", 0)
                        callback.onStatusChange(info.id, Status.Progress(progress))
                    }
                    else -> {}
                }
            }
        }
    }

    fun createDownloadRequest(download: PostDownload): OneTimeWorkRequest {
        val inputData = Data.Builder()
            .putString("key_title", download.title)
            .putString("key_url", download.url)
            .putString("key_output", File(downloadFilesDir, download.postId).absolutePath)
            .putInt("key_number", workId).build()
        return OneTimeWorkRequestBuilder<FileDownloadWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(inputData)
            .setConstraints(Constraints.Builder().build())
            .build()
    }

    fun startDownload(request: OneTimeWorkRequest) {
        // REPLACE cancels whatever is still enqueued or running under workName, so this downloader
        // never has two jobs active at once.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request)
    }

    fun cancelDownload(downloadId: UUID) {
        workManager.cancelWorkById(downloadId)
    }
}
