/*
 * Room entity for the PostDownload table, with one row per post keyed by postId; status and
 * request id are held as strings for the mapper to convert.
 */
package com.veldevex.bullhorn.data.database.download.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "PostDownload",
    indices = [Index("postId")]
)
/**
 * The nullable fields default to null, so a row can be built without the auto flag, the file or
 * the request id.
 */
data class PostDownloadDbo(
    @PrimaryKey
    val postId: String,
    @ColumnInfo(name = "url")
    val title: String,
    @ColumnInfo(name = "title")
    val url: String,
    @ColumnInfo(name = "time")
    val time: Long,
    @ColumnInfo(name = "auto")
    val auto: Boolean? = null,
    @ColumnInfo(name = "download_status")
    val downloadStatus: String,
    @ColumnInfo(name = "file")
    val file: String? = null,
    @ColumnInfo(name = "request_id")
    val requestId: String? = null
)
