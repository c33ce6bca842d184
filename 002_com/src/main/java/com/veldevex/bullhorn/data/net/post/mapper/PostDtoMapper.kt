/*
 * Converts post-related network DTOs into domain models, and turns a few domain values back into
 * the strings or DTOs the API expects. Most missing fields get defaults of false, 0 or an empty
 * string, so domain objects seldom carry nulls. The post mapper also merges with any post already
 * held, keeping state that the response does not carry.
 */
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
 * Merges a fetched post with the copy already held, if any. flags comes only from oldPost, so a
 * first fetch gets 0. socialLinks uses the response first, then oldPost, then an empty
 * SocialLinks. Once isProfileLoaded is true on either side, it stays true. Unknown or null
 * postType strings map to PreRecorded, and unknown status strings map to Finished, so a new server
 * value never fails the mapping.
 */
fun PostDto.toDomain(oldPost: LPost?, isProfile: Boolean = false): LPost {
    return LPost(
        id = id,
        title = title.orEmpty(),
        postType = when (postType) {
            "live_episode" -> PostType.Live
            "pre_recorded_event" -> PostType.PreRecorded
            else -> PostType.PreRecorded
        },
        picture = ProfilePicture.create(profilePicture, profilePictureTiny, profilePictureBig),
        startTime = startTime,
        endTime = endTime,
        scheduledAt = scheduledAt,
        published = published ?: false,
        publishedAt = publishedAt,
        hasMeetingRoom = hasMeetingRoom ?: false,
        recording = recording?.toDomain(),
        description = description.orEmpty(),
        liked = liked ?: false,
        shareLink = shareLink,
        userId = user.id,
        bulletin = bulletin?.toDomain(),
        isReminded = isReminded ?: false,
        playbackCompleted = playbackCompleted ?: false,
        playbackOffset = playbackOffset ?: 0,
        playbackTimestamp = playbackTimestamp ?: 0,
        recordingStatus = when (status) {
            "on_air" -> PostRecordingStatus.OnAir
            "finished" -> PostRecordingStatus.Finished
            else -> PostRecordingStatus.Finished
        },
        flags = oldPost?.flags ?: 0,
        hasTranscript = hasTranscript ?: false,
        socialLinks = socialLinks?.toDomain() ?: oldPost?.socialLinks ?: SocialLinks(),
        isProfileLoaded = isProfile || oldPost?.isProfileLoaded == true
    )
}

/**
 * Only five source types have an autoplay string, and every other PostSourceType yields null, so
 * callers must handle a missing value. Featured is sent as "actual", not as its own name.
 */
fun PostSourceType.toAutoplayDto(): String? {
    return when (this) {
        PostSourceType.Featured -> "actual"
        PostSourceType.Podcast -> "podcast"
        PostSourceType.Category -> "category"
        PostSourceType.Favorites -> "favorites"
        PostSourceType.Search -> "search"
        else -> null
    }
}

fun PostStatus.toDto(): String {
    return when (this) {
        PostStatus.Scheduled -> "scheduled"
        PostStatus.PreShow -> "pre_show"
        PostStatus.Live -> "on_air"
        PostStatus.PreRecorded -> "finished"
    }
}

fun PostRecordingDto.toDomain(): PostRecording {
    // A missing url becomes an empty string and a missing duration becomes 0.
    return PostRecording(id, url.orEmpty(), duration ?: 0)
}

fun PostTranscriptDto.toDomain(): PostTranscript {
    return PostTranscript(id, postId, segments.map { it.toDomain() })
}

fun PostTranscriptSegmentDto.toDomain(): PostTranscriptSegment {
    // Text is trimmed, so " hello \n" becomes "hello", and a null text becomes an empty string.
    // start and end pass through unchanged.
    return PostTranscriptSegment(start, end, text?.trim().orEmpty())
}

fun PostMeetingRoomDto.toDomain(): PostMeetingRoom {
    // Each missing connection field becomes an empty string, so consumers should test for blank
    // values rather than null.
    return PostMeetingRoom(gw.orEmpty(), accessCode.orEmpty(), phoneNumber.orEmpty(), sbcUri.orEmpty(), listenerUri.orEmpty(), jwt.orEmpty())
}

fun PostBulletinDto.toDomain(): PostBulletin {
    return PostBulletin(id, hasVideo ?: false, hasTiles ?: false)
}

fun PlaybackOffsetDto.toDomain(): PlaybackOffset {
    // Null timestamp and offset become 0, while completed passes through as is. toDto below sends
    // values back without change, so a round trip turns nulls into 0.
    return PlaybackOffset(timestamp ?: 0, offset ?: 0, completed)
}

fun PlaybackOffset.toDto(): PlaybackOffsetDto {
    return PlaybackOffsetDto(timestamp, offset, completed)
}
