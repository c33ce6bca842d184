/*
 * Room row for one download. postId is the primary key, so each post has at most one download
 * record.
 */
package com.veldevex.bullhorn.data.database.download.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "PostDownload",
    indices = [
        Index(value = ["postId"])
    ]
)
data class PostDownloadDbo(
    @PrimaryKey
    val postId: String,
    val url: String,
    val time: Long,
    val downloadStatus: String,  // DownloadStatus name
    val file: String? = null,
    val requestId: String? = null
)
