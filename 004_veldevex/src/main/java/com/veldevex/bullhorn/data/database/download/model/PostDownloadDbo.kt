/*
 * Room entity for one row of the PostDownload table, keyed by postId, storing the status as an
 * enum name and auto as a nullable flag that the mapper reads as false when null.
 */
package com.veldevex.bullhorn.data.database.download.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "PostDownload", indices = [Index(value = ["postId"])])
data class PostDownloadDbo(
    @PrimaryKey
    val postId: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "time")
    val time: Long,
    @ColumnInfo(name = "auto")
    val auto: Boolean? = null,
    @ColumnInfo(name = "download_status")
    val downloadStatus: String
)
