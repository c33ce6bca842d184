/*
 * Maps download records between domain and database forms, storing the status as its enum name and
 * requestId as UUID text.
 */
package com.veldevex.bullhorn.data.database.download.mapper

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import java.util.UUID

/**
 * Throws if the stored status name no longer matches a DownloadStatus constant, or if requestId is
 * not valid UUID text.
 */
fun PostDownloadDbo.toDomain() =
    PostDownload(
        postId = postId,
        url = url,
        time = time,
        downloadStatus = DownloadStatus.valueOf(downloadStatus),
        file = file,
        requestId = requestId?.let(UUID::fromString)
    )

fun PostDownload.toDatabase() =
    PostDownloadDbo(
        postId = postId,
        url = url,
        time = time,
        downloadStatus = downloadStatus.name,
        file = file,
        requestId = requestId?.toString()
    )
