/*
 * Immutable user profile value implementing ITransform, with derived helpers for the first
 * category, channel membership and picture URLs that fall back across three stored sizes.
 */
package com.veldevex.bullhorn.domain.user.model

import com.veldevex.bullhorn.domain.transform.model.ITransform

data class User(
    val id: String,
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
    val isFollowed: Boolean,
    val notificationsEnabled: Boolean,
    val autoDownload: Boolean,
    val hasActiveLive: Boolean,
    val newEpisodesCount: Int,
    val networkChannelIds: List<String>,
    val categories: List<UserCategory>,
    val isProfileLoaded: Boolean = false
) : ITransform {

    /**
     * Null when categories is empty.
     */
    val firstCategory: UserCategory?
        get() = categories.firstOrNull()

    /**
     * Linear membership check over networkChannelIds; duplicate ids do not change the result.
     */
    fun belongsToChannel(channelId: String): Boolean = channelId in networkChannelIds

    /**
     * Each picture getter tries its own size first, then falls back; with only the tiny URL set,
     * all three getters return it.
     */
    val picture: String?
        get() = profilePicture ?: profilePictureTiny ?: profilePictureBig

    val largePicture: String?
        get() = profilePictureBig ?: profilePicture ?: profilePictureTiny

    val smallPicture: String?
        get() = profilePictureTiny ?: profilePicture ?: profilePictureBig
}
