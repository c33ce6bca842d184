/*
 * Room DAO for the PostDownload table: it reads all rows, upserts by postId and deletes by postId.
 */
package com.veldevex.bullhorn.data.database.download

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

@Dao
interface DownloadDao {

    @Query("SELECT * FROM PostDownload")
    suspend fun getDownloads(): List<PostDownloadDbo>

    /**
     * REPLACE overwrites any existing row with the same postId instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloads(downloads: Array<PostDownloadDbo>)

    @Delete
    suspend fun deleteDownloads(downloads: Array<PostDownloadDbo>)
}
