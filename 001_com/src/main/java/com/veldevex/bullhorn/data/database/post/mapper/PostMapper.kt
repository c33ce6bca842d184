/*
 * Translates posts and their nested bulletin, recording and user parts between the Room Dbo
 * classes and the domain models, with one function per direction. Most fields copy straight
 * across. The one change is that nullable Date values in the domain become nullable
 * epoch-millisecond Longs in storage, and back again. Each pair of functions must list the same
 * fields, or a value is lost on a save-and-load round trip.
 */
package com.veldevex.bullhorn.data.database.post.mapper

import com.veldevex.bullhorn.data.database.post.model.PostBulletinDbo
import com.veldevex.bullhorn.data.database.post.model.PostDbo
import com.veldevex.bullhorn.data.database.post.model.PostRecordingDbo
import com.veldevex.bullhorn.data.database.post.model.PostUserDbo
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.domain.post.model.PostRecording
import com.veldevex.bullhorn.domain.post.model.PostUser
import java.util.Date

/**
 * Each nullable Long is wrapped with Date(long) only when it is present, so a null column stays
 * null. For example, 1000 becomes a Date one second after the epoch.
 */
fun PostDbo.toDomain(): Post = Post(
    id = this.postId,
    title = this.title,
    postType = this.postType,
    startTime = this.startTime?.let { Date(it) },
    endTime = this.endTime?.let { Date(it) },
    scheduledAt = this.scheduledAt?.let { Date(it) },
    published = this.published,
    publishedAt = this.publishedAt?.let { Date(it) },
    hasMeetingRoom = this.hasMeetingRoom,
    recording = this.recording?.toDomain(),
    description = this.description,
    liked = this.liked,
    shareLink = this.shareLink,
    user = this.user.toDomain(),
    bulletin = this.bulletin?.toDomain(),
    isReminded = this.isReminded,
    playbackCompleted = this.playbackCompleted,
    playbackOffset = this.playbackOffset,
    playbackTimestamp = this.playbackTimestamp,
    isProfileLoaded = this.isProfileLoaded
)

fun Post.toDatabase(): PostDbo = PostDbo(
    postId = this.id,
    title = this.title,
    postType = this.postType,
    startTime = this.startTime?.time,
    endTime = this.endTime?.time,
    scheduledAt = this.scheduledAt?.time,
    published = this.published,
    publishedAt = this.publishedAt?.time,
    hasMeetingRoom = this.hasMeetingRoom,
    recording = this.recording?.toDatabase(),
    description = this.description,
    liked = this.liked,
    shareLink = this.shareLink,
    user = this.user.toDatabase(),
    bulletin = this.bulletin?.toDatabase(),
    isReminded = this.isReminded,
    playbackCompleted = this.playbackCompleted,
    playbackOffset = this.playbackOffset,
    playbackTimestamp = this.playbackTimestamp,
    isProfileLoaded = this.isProfileLoaded
)

/**
 * The nested mappers below copy every field unchanged in both directions.
 */
fun PostBulletinDbo.toDomain(): PostBulletin = PostBulletin(
    id = this.id,
    hasVideo = this.hasVideo,
    hasTiles = this.hasTiles
)

fun PostBulletin.toDatabase(): PostBulletinDbo = PostBulletinDbo(
    id = this.id,
    hasVideo = this.hasVideo,
    hasTiles = this.hasTiles
)

fun PostRecordingDbo.toDomain(): PostRecording = PostRecording(
    id = this.id,
    url = this.url,
    duration = this.duration
)

fun PostRecording.toDatabase(): PostRecordingDbo = PostRecordingDbo(
    id = this.id,
    url = this.url,
    duration = this.duration
)

/**
 * The three profile picture sizes are copied separately, and none is derived from another.
 */
fun PostUserDbo.toDomain(): PostUser = PostUser(
    id = this.id,
    bio = this.bio,
    fullName = this.fullName,
    profilePicture = this.profilePicture,
    profilePictureBig = this.profilePictureBig,
    profilePictureTiny = this.profilePictureTiny,
    username = this.username,
    shareLink = this.shareLink
)

fun PostUser.toDatabase(): PostUserDbo = PostUserDbo(
    id = this.id,
    bio = this.bio,
    fullName = this.fullName,
    profilePicture = this.profilePicture,
    profilePictureBig = this.profilePictureBig,
    profilePictureTiny = this.profilePictureTiny,
    username = this.username,
    shareLink = this.shareLink
)
