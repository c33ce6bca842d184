/*
 * Converts post network DTOs into domain models, and turns a few domain values back into the
 * strings or DTOs that requests use. The post mapping builds on the bulletin, recording and
 * social-links converters, and it merges in state kept on the previously held LPost. Absent
 * optional fields get fixed defaults such as empty strings, zero or false, so the domain models
 * never see those nulls.
 */
@file:JvmName("PostDtoMapperKt")

package com.veldevex.bullhorn.data.net.post.mapper

import com.veldevex.bullhorn.data.net.common.mapper.toDomain
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostBulletinDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.post.model.PostRecordingDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptSegmentDto
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.domain.post.model.PostRecording
import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.post.model.PostStatus
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.veldevex.bullhorn.domain.post.model.PostTranscriptSegment
import com.veldevex.bullhorn.domain.post.model.PostType

/**
 * oldPost carries local-only state across a refresh, and isProfile records that the post was
 * loaded for a profile.
 */
fun PostDto.toDomain(oldPost: LPost?, isProfile: Boolean = false): LPost {
    // flags always come from oldPost, never from the DTO. socialLinks prefer the DTO, then
    // oldPost, then an empty SocialLinks, and isProfileLoaded, once true, stays true. For example,
    // postType "live_episode" with status null, socialLinks null and an oldPost holding flags 3
    // gives Live, Finished, flags 3 and the old links. Any unrecognised postType becomes
    // PreRecorded, and any status other than "on_air" becomes Finished.
    return LPost(id = this.id,
        title = this.title ?: "",
        postType = when(this.postType) {
            "live_episode" -> PostType.Live
            "pre_recorded_event" -> PostType.PreRecorded
            else -> PostType.PreRecorded
        },
        profilePicture = ProfilePicture.create(
            url = this.profilePicture,
            tinyUrl = this.profilePictureTiny,
            bigUrl = this.profilePictureBig
        ),
        startTime = this.startTime,
        endTime = this.endTime,
        scheduledAt = this.scheduledAt,
        isPublished = this.published ?: false,
        publishedAt = this.publishedAt,
        hasMeetingRoom = this.hasMeetingRoom ?: false,
        recording = this.recording?.toDomain(),
        description = this.description ?: "",
        isLiked = this.liked ?: false,
        shareLink = this.shareLink,
        userId = this.user.id,
        bulletin = this.bulletin?.toDomain(),
        isReminded = this.isReminded ?: false,
        isPlaybackCompleted = this.playbackCompleted ?: false,
        playbackOffset = this.playbackOffset ?: 0,
        playbackTimestamp = this.playbackTimestamp ?: 0L,
        status = when (this.status) {
            "on_air" -> PostRecordingStatus.OnAir
            "finished" -> PostRecordingStatus.Finished
            else -> PostRecordingStatus.Finished
        },
        hasTranscript = this.hasTranscript ?: false,
        flags = oldPost?.flags ?: 0,
        socialLinks = this.socialLinks?.toDomain() ?: oldPost?.socialLinks ?: SocialLinks(),
        isProfileLoaded = isProfile || (oldPost?.isProfileLoaded == true)
    )
}

fun PostBulletinDto.toDomain(): PostBulletin {
    return PostBulletin(
        id = this.id,
        hasVideo = this.hasVideo ?: false,
        hasTiles = this.hasTiles ?: false,
    )
}

/**
 * A missing url becomes an empty string and a missing duration becomes 0.
 */
fun PostRecordingDto.toDomain() : PostRecording {
    return PostRecording(
        id = this.id,
        url = this.url ?: "",
        duration = this.duration ?: 0,
    )
}

fun PostTranscriptDto.toDomain(): PostTranscript {
    return PostTranscript(
        id = this.id,
        postId = this.postId,
        segments = this.segments.map { it.toDomain() }
    )
}

/**
 * Segment text is trimmed, and null text becomes an empty string; start and end pass through
 * unchanged.
 */
fun PostTranscriptSegmentDto.toDomain(): PostTranscriptSegment {
    return PostTranscriptSegment(
        start = this.start,
        end = this.end,
        text = this.text?.trim() ?: "",
    )
}

fun PostStatus.toDto(): String {
    return when(this) {
        PostStatus.Scheduled -> "scheduled"
        PostStatus.PreShow -> "pre_show"
        PostStatus.Live -> "on_air"
        PostStatus.PreRecorded -> "finished"
    }
}

/**
 * A missing timestamp becomes 0L and a missing offset becomes 0, while completed passes through
 * unchanged; toDto below copies all three fields back.
 */
fun PlaybackOffsetDto.toDomain(): PlaybackOffset {
    return PlaybackOffset(
        timestamp = this.timestamp ?: 0L,
        offset = this.offset ?: 0,
        completed = this.completed
    )
}

fun PlaybackOffset.toDto(): PlaybackOffsetDto {
    return PlaybackOffsetDto(
        timestamp = this.timestamp,
        offset = this.offset,
        completed = this.completed
    )
}

fun PostMeetingRoomDto.toDomain(): PostMeetingRoom {
    return PostMeetingRoom(
        gw = this.gw ?: "",
        accessCode = this.accessCode ?: "",
        phoneNumber = this.phoneNumber ?: "",
        sbcUri = this.sbcUri ?: "",
        listenerUri = this.listenerUri ?: "",
        jwt = this.jwt ?: "",
    )
}

/**
 * Only Featured has a wire value, "actual", and every other source gives null.
 */
fun PostSourceType.toAutoplayDto(): String? {
    return when(this) {
        PostSourceType.Featured -> "actual"
        else -> null
    }
}
