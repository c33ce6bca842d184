/*
 * Converts post network DTOs into domain models, replacing missing optional values with defaults
 * (empty strings, false, zero) while ids, times and links pass through unchanged. The post
 * conversion delegates to the user, recording and bulletin converters. Recording and bulletin stay
 * null when absent. The transcript converter carries only the id.
 */
package com.veldevex.bullhorn.data.net.post.mapper

import com.veldevex.bullhorn.data.net.post.model.PostBulletinDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.post.model.PostRecordingDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptDto
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.domain.post.model.PostRecording
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.veldevex.bullhorn.domain.post.model.PostType
import com.veldevex.bullhorn.domain.post.model.PostUser

/**
 * Only "live_episode" yields PostType.Live, while every other value, including unknown or null
 * types, becomes PreRecorded. The `== true` checks turn null flags into false. The user is
 * converted without a null check.
 */
internal fun PostDto.toDomain(): Post {
    return Post(
        id = id,
        title = title ?: "",
        type = when (postType) {
            "live_episode" -> PostType.Live
            "pre_recorded_event" -> PostType.PreRecorded
            else -> PostType.PreRecorded
        },
        startTime = startTime,
        endTime = endTime,
        scheduledAt = scheduledAt,
        published = published == true,
        publishedAt = publishedAt,
        hasMeetingRoom = hasMeetingRoom == true,
        description = description ?: "",
        isLiked = liked == true,
        user = user.toDomain(),
        shareLink = shareLink,
        recording = recording?.toDomain(),
        bulletin = bulletin?.toDomain(),
        isReminded = isReminded == true,
        isPlaybackCompleted = playbackCompleted == true,
        playbackOffset = playbackOffset ?: 0,
        playbackTimestamp = playbackTimestamp ?: 0
    )
}

/**
 * A null bio or full name becomes an empty string, and picture URLs, username and share link keep
 * their nullability.
 */
internal fun PostUserDto.toDomain(): PostUser {
    return PostUser(
        id = id,
        bio = bio ?: "",
        fullName = fullName ?: "",
        profilePicture = profilePicture,
        profilePictureTiny = profilePictureTiny,
        profilePictureBig = profilePictureBig,
        username = username,
        shareLink = shareLink
    )
}

internal fun PostBulletinDto.toDomain(): PostBulletin {
    return PostBulletin(
        id = id,
        hasVideo = hasVideo == true,
        hasTiles = hasTiles == true,
    )
}

/**
 * A missing url becomes "" and a missing duration becomes 0.
 */
internal fun PostRecordingDto.toDomain(): PostRecording {
    return PostRecording(
        id = id,
        url = url ?: "",
        duration = duration ?: 0
    )
}

internal fun PostTranscriptDto.toDomain(): PostTranscript {
    return PostTranscript(
        id = id
    )
}
