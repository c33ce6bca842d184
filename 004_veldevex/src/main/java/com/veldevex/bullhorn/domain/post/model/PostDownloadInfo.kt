/*
 * Holds the download state of one post, which defaults to None with no progress or file. create
 * copies state from a PostDownload only when that download belongs to the same post id; otherwise
 * it returns the default.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload

data class PostDownloadInfo(
    val postId: String,
    val status: DownloadStatus = DownloadStatus.None,
    val progress: Int? = null,
    val file: String? = null,
) {

    fun isDownloaded(): Boolean {
        return status == DownloadStatus.Completed
    }

    fun isNone(): Boolean {
        return status == DownloadStatus.None
    }

    companion object {
        fun create(postId: String, download: PostDownload?, withProgress: Boolean = false): PostDownloadInfo =
            if (download != null && download.postId == postId) {
                // Progress is kept only when the caller asks for it. The file is left null here,
                // so Post.playbackUrl falls back to the recording url.
                val progress = if (withProgress) download.progress else null
                PostDownloadInfo(postId, download.downloadStatus, progress, null)
            } else {
                PostDownloadInfo(postId)
            }
    }
}
