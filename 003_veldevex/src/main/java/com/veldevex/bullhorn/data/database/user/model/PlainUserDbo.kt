/*
 * Defines the Room table User, keyed by userId, where every other column accepts null, so a row
 * can be stored while only some of a user's fields are known.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "User",
    indices = [
        Index(value = ["userId"])
    ]
)
/**
 * Each object maps to one row, and a second object with the same userId clashes on the primary
 * key.
 */
data class PlainUserDbo(
    @PrimaryKey
    val userId: String,
    val bio: String?,
    val fullName: String?,
    val profilePicture: String?,
    val profilePictureBig: String?,
    val profilePictureTiny: String?,
    val username: String?,
    val shareLink: String?,
    val website: String?,
    val ratingCount: Int?,
    val ratingValue: Float?,
    val isFollowed: Boolean?,
    val hasActiveLive: Boolean?,
    val newEpisodesCount: Int?,
    val notificationsEnabled: Boolean?,
    val autoDownload: Boolean?,
    val networkChannelIds: List<String>?,
    val isProfileLoaded: Boolean?,
)
