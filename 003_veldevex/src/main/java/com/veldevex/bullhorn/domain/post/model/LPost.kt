/*
 * Holds one post's own fields: schedule and publish times, live and recording state, bulletin,
 * playback position and flags. Post combines it with its author's User; isProfileLoaded defaults
 * to false when not given.
 */
package com.veldevex.bullhorn.domain.post.model

import java.util.Date

data class LPost(
    val id: String,
    val title: String,
    val postType: PostType,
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
    val isProfileLoaded: Boolean = false,
)
