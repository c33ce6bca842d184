/*
 * Holds an immutable user profile with a few derived views over it. The derived views are the
 * first category, bio text parsed from HTML, and membership checks against channel and category
 * ids.
 */
package com.veldevex.bullhorn.domain.user.model

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.transform.model.ITransform
import com.veldevex.bullhorn.utils.text.parseHtml

/**
 * isProfileLoaded defaults to false, so instances built without it count as not fully loaded.
 */
data class User(
        val id: String,
        val bio: String,
        val fullName: String,
        val picture: ProfilePicture,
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
        val socialLinks: SocialLinks,
        val isProfileLoaded: Boolean = false
) : ITransform {

    /**
     * Null when categories is empty.
     */
    val firstCategory: UserCategory?
        get() = categories.firstOrNull()

    /**
     * Has no backing field, so bio is parsed again on every read.
     */
    val description: CharSequence
        get() = bio.parseHtml()

    internal fun belongsToChannel(channelId: String): Boolean {
        return networkChannelIds.contains(channelId)
    }

    internal fun belongsToCategory(categoryId: String): Boolean {
        // Matches on category id. For categories with ids "a" and "b", belongsToCategory("b") is
        // true and belongsToCategory("c") is false.
        return categories.firstOrNull { it.id == categoryId } != null
    }

}
