/*
 * Converts stored download rows to domain PostDownload objects and back, keeping the status enum
 * as its name string and reading a null auto column as false.
 */
@file:JvmName("DownloadMapperKt")

package com.veldevex.bullhorn.data.database.download.mapper

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload

/**
 * DownloadStatus.valueOf throws IllegalArgumentException when the stored text matches no constant
 * name.
 */
fun PostDownloadDbo.toDomain(): PostDownload {
    return PostDownload(
        postId = postId,
        title = title,
        url = url,
        time = time,
        auto = auto ?: false,
        downloadStatus = DownloadStatus.valueOf(downloadStatus)
    )
}

fun PostDownload.toDatabase(): PostDownloadDbo {
    return PostDownloadDbo(
        postId = postId,
        title = title,
        url = url,
        time = time,
        auto = auto,
        downloadStatus = downloadStatus.name
    )
}
