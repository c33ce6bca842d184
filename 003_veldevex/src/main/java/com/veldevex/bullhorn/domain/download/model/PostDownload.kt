package com.veldevex.bullhorn.domain.download.model

import java.util.UUID

/**
 * A post download.
 */
data class PostDownload(

    /**
     * Related post ID.
     */
    val postId: String,

    /**
     * Related post title.
     */
    val title: String,

    /**
     * Remote media file URL.
     */
    val url: String,

    /**
     * Download time.
     */
    val time: Long,

    /**
     * Indicates whether the download is automatic (`true`) or manual (`false`).
     */
    val auto: Boolean,

    /**
     * Last download status. For details see the [DownloadStatus] docs.
     */
    val downloadStatus: DownloadStatus,

    /**
     * Download progress.
     */
    val progress: Int = 0,

    /**
     * Path to the downloaded file.
     */
    val file: String? = null,

    /**
     * Download task request ID.
     */
    val requestId: UUID? = null

)
