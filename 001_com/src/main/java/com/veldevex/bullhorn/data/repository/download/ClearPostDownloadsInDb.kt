/*
 * Converts each PostDownload to its database form and passes the whole list to the database data
 * source's clearPostDownloads.
 */
package com.veldevex.bullhorn.data.repository.download

import com.veldevex.bullhorn.data.database.download.mapper.toDatabase
import com.veldevex.bullhorn.domain.download.model.PostDownload

internal suspend fun DownloadRepositoryImpl.clearPostDownloadsInDb(postDownloads: List<PostDownload>) {
    return downloadDbDataSource.clearPostDownloads(postDownloads.map { it.toDatabase() })
}
