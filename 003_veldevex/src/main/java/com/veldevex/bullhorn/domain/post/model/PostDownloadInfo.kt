/*
 * Download state of one post, derived from a shared download record.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload

data class PostDownloadInfo(
    val status: DownloadStatus = DownloadStatus.Idle,
    val progress: Int? = null,
    val file: String? = null,
) {
    /**
     * Success with a null file still counts as not downloaded.
     */
    fun isDownloaded() = status == DownloadStatus.Success && file != null

    companion object {
        /**
         * A null download or another post's download gives the Idle default; progress is kept only
         * when withProgress is true.
         */
        fun create(postId: String, download: PostDownload?, withProgress: Boolean = false) =
            if (download != null && download.postId == postId) {
                PostDownloadInfo(
                    status = download.downloadStatus,
                    progress = if (withProgress) download.progress else null,
                    file = download.file,
                )
            } else PostDownloadInfo()
    }
}
