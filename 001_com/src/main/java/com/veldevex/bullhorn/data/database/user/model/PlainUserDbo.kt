/*
 * Room entity for the User table, with one row per user keyed by userId. It holds profile text,
 * optional picture sizes and links, rating figures and a profile-loaded flag.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "User",
    indices = [
        Index("userId")
    ]
)
data class PlainUserDbo(
    @PrimaryKey
    val userId: String,
    val bio: String,
    val fullName: String,
    val profilePicture: String?,
    val profilePictureBig: String?,
    val profilePictureTiny: String?,
    val username: String,
    val shareLink: String?,
    val website: String?,
    val ratingCount: Int,
    val ratingValue: Float,
    val isProfileLoaded: Boolean
)
