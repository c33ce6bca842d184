/*
 * Contract for reading, saving and deleting stored post download rows; every call suspends, so it
 * must be made from a coroutine.
 */
package com.veldevex.bullhorn.data.database.download

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

interface DownloadDbDataSource {
    suspend fun getPostDownloads(): List<PostDownloadDbo>
    suspend fun updatePostDownloads(downloads: List<PostDownloadDbo>)
    suspend fun clearPostDownloads(downloads: List<PostDownloadDbo>)
}
