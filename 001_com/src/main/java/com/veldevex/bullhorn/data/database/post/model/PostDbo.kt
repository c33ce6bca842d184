/*
 * Room entity for the "Post" table: each row holds one post's fields, its author, optional
 * recording and optional bulletin (flattened into the same row by @Embedded), and flags such as
 * liked, reminder and playback progress.
 */
package com.veldevex.bullhorn.data.database.post.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldevex.bullhorn.domain.post.model.PostType

@Entity(
    tableName = "Post",
    indices = [
        Index(value = ["postId"])
    ]
)
/**
 * Embedded columns are named prefix plus field name, so recording.id becomes column recordingid; a
 * nullable embed such as recording reads back as null when all its columns are null.
 */
data class PostDbo(
    @PrimaryKey val postId: String,
    val title: String,
    val postType: PostType,
    val startTime: Long?,
    val endTime: Long?,
    val scheduledAt: Long?,
    val published: Boolean,
    val publishedAt: Long?,
    val hasMeetingRoom: Boolean,
    @Embedded(prefix = "recording") val recording: PostRecordingDbo?,
    val description: String,
    val liked: Boolean,
    val shareLink: String?,
    @Embedded(prefix = "user") val user: PostUserDbo,
    @Embedded(prefix = "bulletin") val bulletin: PostBulletinDbo?,
    val isReminded: Boolean,
    val playbackCompleted: Boolean,
    val playbackOffset: Int,
    val playbackTimestamp: Long,
    val isProfileLoaded: Boolean
)
