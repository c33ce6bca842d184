/*
 * Room entity that stores one post per row of the "Post" table, keyed by postId. Nested objects
 * such as the profile picture, recording, bulletin and social links are flattened into that same
 * row through @Embedded instead of getting tables of their own.
 */
package com.veldevex.bullhorn.data.database.app.post.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldevex.bullhorn.data.database.app.common.model.ProfilePictureDbo
import com.veldevex.bullhorn.data.database.app.common.model.SocialLinksDbo
import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus
import com.veldevex.bullhorn.domain.post.model.PostType

/**
 * Each embedded prefix is glued onto the child's column names with no separator, so
 * PostRecordingDbo.id is stored as column "recordingid". Room reads a nullable embedded object
 * back as null when all of its columns are null.
 */
@Entity(tableName = "Post", indices = [Index("postId")])
data class PostDbo(
    @PrimaryKey val postId: String,
    val title: String?,
    val postType: PostType?,
    @Embedded(prefix = "profile_picture") val picture: ProfilePictureDbo?,
    val startTime: Long?,
    val endTime: Long?,
    val scheduledAt: Long?,
    val published: Boolean?,
    val publishedAt: Long?,
    val hasMeetingRoom: Boolean,
    @Embedded(prefix = "recording") val recording: PostRecordingDbo?,
    val description: String?,
    val liked: Boolean?,
    val shareLink: String?,
    val userId: String,
    @Embedded(prefix = "bulletin") val bulletin: PostBulletinDbo?,
    val isReminded: Boolean?,
    val playbackCompleted: Boolean?,
    val playbackOffset: Int?,
    val playbackTimestamp: Long?,
    val recordingStatus: PostRecordingStatus?,
    val flags: Int?,
    val hasTranscript: Boolean?,
    @Embedded(prefix = "social_links") val socialLinks: SocialLinksDbo?,
    val isProfileLoaded: Boolean?
)
