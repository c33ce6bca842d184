/*
 * Holds one post's data as an immutable value: its title and type, schedule and publish dates,
 * recording and transcript details, like and reminder flags, and playback offset and timestamp.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import java.util.Date

/**
 * As a data class, equals, hashCode and copy use every constructor property, including
 * isProfileLoaded, which is false when a caller omits it.
 */
data class LPost(
    val id: String,
    val title: String,
    val postType: PostType,
    val picture: ProfilePicture?,
    val startTime: Date?,
    val endTime: Date?,
    val scheduledAt: Date?,
    val published: Boolean,
    val publishedAt: Date?,
    val hasMeetingRoom: Boolean,
    val recording: PostRecording?,
    val description: String,
    val liked: Boolean,
    val shareLink: String?,
    val userId: String,
    val bulletin: PostBulletin?,
    val isReminded: Boolean,
    val playbackCompleted: Boolean,
    val playbackOffset: Int,
    val playbackTimestamp: Long,
    val recordingStatus: PostRecordingStatus,
    val flags: Int,
    val hasTranscript: Boolean,
    val socialLinks: SocialLinks,
    val isProfileLoaded: Boolean = false
)
