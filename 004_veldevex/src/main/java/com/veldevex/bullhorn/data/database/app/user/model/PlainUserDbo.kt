/*
 * Room entity for the "User" table, holding one row per userId, with every other column nullable
 * so that a user known only in part can still be stored and filled in later.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldevex.bullhorn.data.database.app.common.model.ProfilePictureDbo
import com.veldevex.bullhorn.data.database.app.common.model.SocialLinksDbo

@Entity(tableName = "User", indices = [Index("userId")])
data class PlainUserDbo(
    @PrimaryKey val userId: String,
    val bio: String?,
    val fullName: String?,
    @Embedded(prefix = "profile_picture") val picture: ProfilePictureDbo?,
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
    @Embedded(prefix = "social_links") val socialLinks: SocialLinksDbo?,
    val isProfileLoaded: Boolean?
)
