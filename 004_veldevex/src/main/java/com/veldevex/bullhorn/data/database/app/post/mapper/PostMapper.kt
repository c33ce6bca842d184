package com.veldevex.bullhorn.data.database.app.post.mapper

import com.veldevex.bullhorn.data.database.app.common.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.common.mapper.toDomain
import com.veldevex.bullhorn.data.database.app.post.model.PostBulletinDbo
import com.veldevex.bullhorn.data.database.app.post.model.PostDbo
import com.veldevex.bullhorn.data.database.app.post.model.PostRecordingDbo
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.domain.post.model.PostRecording
import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus
import com.veldevex.bullhorn.domain.post.model.PostType

import java.util.Date

/**
 * Null database values become defaults here: a null title gives "", a null postType gives
 * PreRecorded, a null recordingStatus gives Finished and missing social links give SocialLinks().
 * So reading a row and writing it back through toDatabase stores those defaults in place of the
 * nulls.
 */
fun PostDbo.toDomain(): LPost {
    return LPost(
        id = postId,
        title = title ?: "",
        postType = postType ?: PostType.PreRecorded,
        picture = picture?.toDomain(),
        startTime = startTime?.let { Date(it) },
        endTime = endTime?.let { Date(it) },
        scheduledAt = scheduledAt?.let { Date(it) },
        published = published ?: false,
        publishedAt = publishedAt?.let { Date(it) },
        hasMeetingRoom = hasMeetingRoom,
        recording = recording?.toDomain(),
        description = description ?: "",
        liked = liked ?: false,
        shareLink = shareLink,
        userId = userId,
        bulletin = bulletin?.toDomain(),
        isReminded = isReminded ?: false,
        isProfileLoaded = isProfileLoaded ?: false,
        playbackCompleted = playbackCompleted ?: false,
        playbackOffset = playbackOffset ?: 0,
        playbackTimestamp = playbackTimestamp ?: 0L,
        recordingStatus = recordingStatus ?: PostRecordingStatus.Finished,
        flags = flags ?: 0,
        hasTranscript = hasTranscript ?: false,
        socialLinks = socialLinks?.toDomain() ?: SocialLinks(),
    )
}

fun LPost.toDatabase(): PostDbo {
    return PostDbo(
        postId = id,
        title = title,
        postType = postType,
        picture = picture?.toDatabase(),
        startTime = startTime?.time,
        endTime = endTime?.time,
        scheduledAt = scheduledAt?.time,
        published = published,
        publishedAt = publishedAt?.time,
        hasMeetingRoom = hasMeetingRoom,
        recording = recording?.toDatabase(),
        description = description,
        liked = liked,
        shareLink = shareLink,
        userId = userId,
        bulletin = bulletin?.toDatabase(),
        isReminded = isReminded,
        isProfileLoaded = isProfileLoaded,
        playbackCompleted = playbackCompleted,
        playbackOffset = playbackOffset,
        playbackTimestamp = playbackTimestamp,
        recordingStatus = recordingStatus,
        flags = flags,
        hasTranscript = hasTranscript,
        socialLinks = socialLinks.toDatabase(),
    )
}

/**
 * Copies the fields one by one with no defaults. The PostDbo and LPost converters above call this
 * and the other nested converters below for their bulletin and recording values.
 */
fun PostBulletinDbo.toDomain(): PostBulletin {
    return PostBulletin(
        id = id,
        hasVideo = hasVideo,
        hasTiles = hasTiles,
    )
}

fun PostBulletin.toDatabase(): PostBulletinDbo {
    return PostBulletinDbo(
        id = id,
        hasVideo = hasVideo,
        hasTiles = hasTiles,
    )
}

fun PostRecordingDbo.toDomain(): PostRecording {
    return PostRecording(
        id = id,
        url = url,
        duration = duration,
    )
}


fun PostRecording.toDatabase(): PostRecordingDbo {
    return PostRecordingDbo(
        id = id,
        url = url,
        duration = duration,
    )
}
