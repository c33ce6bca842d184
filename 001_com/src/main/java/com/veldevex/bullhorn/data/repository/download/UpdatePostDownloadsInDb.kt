/*
 * Converts each PostDownload to its database form and hands the list to the database data source's
 * updatePostDownloads in one call.
 */
package com.veldevex.bullhorn.data.repository.download

import com.veldevex.bullhorn.data.database.download.mapper.toDatabase
import com.veldevex.bullhorn.domain.download.model.PostDownload

internal suspend fun DownloadRepositoryImpl.updatePostDownloadsInDb(postDownloads: List<PostDownload>) {
    return downloadDbDataSource.updatePostDownloads(postDownloads.map { it.toDatabase() })
}
