/*
 * Describes one row of the Room table "Post", keyed by postId, with recording and bulletin data
 * flattened into the same row through @Embedded. Only postId, hasMeetingRoom and userId are
 * non-null; every other column may be null.
 */
package com.veldevex.bullhorn.data.database.post.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus
import com.veldevex.bullhorn.domain.post.model.PostType

@Entity(
    tableName = "Post",
    indices = [
        Index(
            value = ["postId"],
        )
    ]
)
/**
 * Room prepends each prefix as it stands, so PostBulletinDbo.id is stored as column "bulletinid".
 * A nullable embedded field reads back as null when all of its prefixed columns are null.
 */
data class PostDbo(
    @PrimaryKey
    val postId: String,
    val title: String?,
    val postType: PostType?,
    val startTime: Long?,
    val endTime: Long?,
    val scheduledAt: Long?,
    val published: Boolean?,
    val publishedAt: Long?,
    val hasMeetingRoom: Boolean,
    @Embedded(prefix = "recording")
    val recording: PostRecordingDbo?,
    val description: String?,
    val liked: Boolean?,
    val shareLink: String?,
    val userId: String,
    @Embedded(prefix = "bulletin")
    val bulletin: PostBulletinDbo?,
    val isReminded: Boolean?,
    val playbackCompleted: Boolean?,
    val playbackOffset: Int?,
    val playbackTimestamp: Long?,
    val recordingStatus: PostRecordingStatus?,
    val flags: Int?,
    val hasTranscript: Boolean?,
    val isProfileLoaded: Boolean?,
)
