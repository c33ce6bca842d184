/*
 * Storage contract for download records, so callers pass plain lists and never touch the DAO.
 */
package com.veldevex.bullhorn.data.database.download

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

interface DownloadDbDataSource {

    suspend fun getPostDownloads(): List<PostDownloadDbo>

    suspend fun updatePostDownloads(posts: List<PostDownloadDbo>)

    suspend fun clearPostDownloads(posts: List<PostDownloadDbo>)
}
