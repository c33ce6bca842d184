/*
 * Passes each download call straight to the DownloadDao of the given database, fetching the DAO on
 * every call and spreading the list arguments into varargs.
 */
package com.veldevex.bullhorn.data.database.download

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

class DownloadDbDataSourceImpl(private val database: DownloadDatabase) : DownloadDbDataSource {
    override suspend fun getPostDownloads(): List<PostDownloadDbo> {
        return database.downloadDao().getDownloads()
    }

    override suspend fun updatePostDownloads(downloads: List<PostDownloadDbo>) {
        // An empty list becomes an empty vararg array and is still handed to the DAO.
        database.downloadDao().insertDownloads(*(downloads.toTypedArray()))
    }

    override suspend fun clearPostDownloads(downloads: List<PostDownloadDbo>) {
        database.downloadDao().deleteDownloads(*(downloads.toTypedArray()))
    }

}
