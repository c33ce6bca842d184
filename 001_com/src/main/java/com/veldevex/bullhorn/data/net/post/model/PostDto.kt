/*
 * Describes the JSON shape of a post as Gson reads it. @SerializedName binds each property to its
 * snake_case wire key, so the Kotlin names can differ from the keys. Nested recording, transcript,
 * user and bulletin objects are read into their own DTO types.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field except id and user is nullable, so an absent key yields null. Gson fills fields
 * without running Kotlin's null checks, so a payload missing id or user can still leave them null.
 */
data class PostDto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("post_type") val postType: String?,
    @SerializedName("start_time") val startTime: Date?,
    @SerializedName("end_time") val endTime: Date?,
    @SerializedName("scheduled_at") val scheduledAt: Date?,
    @SerializedName("original_time") val originalTime: Date?,
    @SerializedName("alias") val alias: String?,
    @SerializedName("has_meeting_room") val hasMeetingRoom: Boolean?,
    @SerializedName("playback_completed") val playbackCompleted: Boolean?,
    @SerializedName("playback_offset") val playbackOffset: Int?,
    @SerializedName("playback_timestamp") val playbackTimestamp: Long?,
    @SerializedName("recording") val recording: PostRecordingDto?,
    @SerializedName("transcripts") val transcripts: List<PostTranscriptDto>?,
    @SerializedName("transcript_status") val transcriptStatus: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("privacy") val privacy: String?,
    @SerializedName("published") val published: Boolean?,
    @SerializedName("published_at") val publishedAt: Date?,
    @SerializedName("liked") val liked: Boolean?,
    @SerializedName("share_link") val shareLink: String?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("user") val user: PostUserDto,
    @SerializedName("bulletin") val bulletin: PostBulletinDto?,
    @SerializedName("is_reminded") val isReminded: Boolean?
)
