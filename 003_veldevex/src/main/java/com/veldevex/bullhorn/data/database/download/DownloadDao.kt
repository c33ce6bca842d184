/*
 * Room DAO for the PostDownload table that reads all rows, upserts rows and deletes rows.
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
    fun getDownloads(): List<PostDownloadDbo>

    /**
     * REPLACE overwrites any row with the same primary key, so repeated inserts act as updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDownloads(vararg downloads: PostDownloadDbo)

    /**
     * Room matches the rows to delete by primary key.
     */
    @Delete
    fun deleteDownloads(vararg downloads: PostDownloadDbo)

}
