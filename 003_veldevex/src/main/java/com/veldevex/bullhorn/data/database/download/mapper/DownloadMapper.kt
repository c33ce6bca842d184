/*
 * Converts download records between the domain model and the Room row, storing the status by enum
 * name and the request UUID as text.
 */
package com.veldevex.bullhorn.data.database.download.mapper

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo
import com.veldevex.bullhorn.domain.download.model.PostDownload
import java.util.UUID

/**
 * A null auto flag reads as false. A stored status that no longer names a constant makes
 * enumValueOf throw.
 */
fun PostDownloadDbo.toDomain() = PostDownload(
    postId = postId,
    title = title,
    url = url,
    time = time,
    auto = auto ?: false,
    downloadStatus = enumValueOf(downloadStatus),
    file = file,
    requestId = requestId?.let(UUID::fromString)
)

fun PostDownload.toDatabase() = PostDownloadDbo(
    postId = postId,
    title = title,
    url = url,
    time = time,
    auto = auto,
    downloadStatus = downloadStatus.name,
    file = file,
    requestId = requestId?.toString()
)
