/*
 * Adapts DownloadDao to DownloadDbDataSource by spreading each list into the DAO's vararg calls;
 * the DAO methods are not suspend, so they run on the caller's thread.
 */
package com.veldevex.bullhorn.data.database.download

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

class DownloadDbDataSourceImpl(private val database: AppDatabase) : DownloadDbDataSource {
    override suspend fun getPostDownloads(): List<PostDownloadDbo> {
        return database.downloadDao().getDownloads()
    }

    /**
     * Existing downloads are overwritten through the DAO's REPLACE conflict rule.
     */
    override suspend fun updatePostDownloads(dowloads: List<PostDownloadDbo>) {
        database
            .downloadDao()
            .insertDownloads(*dowloads.toTypedArray())
    }

    override suspend fun clearPostDownloads(dowloads: List<PostDownloadDbo>) {
        database
            .downloadDao()
            .deleteDownloads(*dowloads.toTypedArray())
    }
}
