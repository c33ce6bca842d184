/*
 * Sends each call to the DownloadDao, turning lists into the arrays that the DAO methods take.
 */
package com.veldevex.bullhorn.data.database.download

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

class DownloadDbDataSourceImpl(
    private val database: AppDatabase
) : DownloadDbDataSource {

    override suspend fun getPostDownloads(): List<PostDownloadDbo> =
        database.downloadDao().getDownloads()

    /**
     * Works as an upsert: a row whose postId already exists is replaced, a new one is inserted,
     * and an empty list writes nothing.
     */
    override suspend fun updatePostDownloads(dowloads: List<PostDownloadDbo>) =
        database.downloadDao().insertDownloads(dowloads.toTypedArray())

    override suspend fun clearPostDownloads(dowloads: List<PostDownloadDbo>) =
        database.downloadDao().deleteDownloads(dowloads.toTypedArray())
}
