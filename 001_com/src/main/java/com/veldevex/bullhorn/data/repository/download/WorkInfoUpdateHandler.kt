/*
 * Reacts to a batch of WorkInfo updates by finding each tracked download and finishing it through
 * the repository. A succeeded job passes the worker's KEY_OUTPUT path, and a failed job passes
 * null. Other states, and work with no matching download, are ignored.
 */
package com.veldevex.bullhorn.data.repository.download

import androidx.work.WorkInfo

internal class WorkInfoUpdateHandler(val repository: DownloadRepositoryImpl) : (List<WorkInfo>) -> Unit {
    override fun invoke(list: List<WorkInfo>) {
        list.forEach {
            // Matching uses the WorkInfo id against the requestId stored on the download, so work
            // started outside the repository's list is skipped.
            val download = repository._downloads.firstOrNull { d -> d.requestId == it.id }
            if (download != null) {
                when (it.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        repository.onDownloadFinished(download, it.outputData.getString(FileDownloadWorker.KEY_OUTPUT))
                    }
                    WorkInfo.State.FAILED -> {
                        // Failed work is cancelled and finished without a file
                        repository.workManager.cancelWorkById(it.id)
                        repository.onDownloadFinished(download, fileUrl = null)
                    }
                    else -> { }
                }
            }
        }
    }
}
