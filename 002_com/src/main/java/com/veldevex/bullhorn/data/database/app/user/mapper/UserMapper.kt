/*
 * Converts user, user category and network channel records between the Room storage models and the
 * domain models, in both directions. Reading replaces most missing stored fields with defaults,
 * and writing copies the domain values back as they are. Nested categories in both users and
 * channels go through the same category pair of functions, and list order is kept.
 */
package com.veldevex.bullhorn.data.database.app.user.mapper

import com.veldevex.bullhorn.data.database.app.common.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.common.mapper.toDomain
import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.PlainNetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

/**
 * Missing text becomes an empty string and missing counts and rating become zero. Missing flags
 * become false, and a missing picture or social links become empty objects. The id, shareLink and
 * website pass through as stored, so a row whose isProfileLoaded is null reads back as not loaded.
 */
fun UserDbo.toDomain() = User(
    id = data.userId,
    bio = data.bio.orEmpty(),
    fullName = data.fullName.orEmpty(),
    picture = data.picture?.toDomain() ?: ProfilePicture.empty(),
    username = data.username.orEmpty(),
    shareLink = data.shareLink,
    website = data.website,
    ratingCount = data.ratingCount ?: 0,
    ratingValue = data.ratingValue ?: 0f,
    isFollowed = data.isFollowed ?: false,
    notificationsEnabled = data.notificationsEnabled ?: false,
    autoDownload = data.autoDownload ?: false,
    hasActiveLive = data.hasActiveLive ?: false,
    newEpisodesCount = data.newEpisodesCount ?: 0,
    networkChannelIds = data.networkChannelIds.orEmpty(),
    categories = categories.map { it.toDomain() },
    socialLinks = data.socialLinks?.toDomain() ?: SocialLinks(),
    isProfileLoaded = data.isProfileLoaded ?: false
)

fun User.toDatabase() = UserDbo(
    data = PlainUserDbo(
        userId = id,
        bio = bio,
        fullName = fullName,
        picture = picture.toDatabase(),
        username = username,
        shareLink = shareLink,
        website = website,
        ratingCount = ratingCount,
        ratingValue = ratingValue,
        isFollowed = isFollowed,
        hasActiveLive = hasActiveLive,
        newEpisodesCount = newEpisodesCount,
        notificationsEnabled = notificationsEnabled,
        autoDownload = autoDownload,
        networkChannelIds = networkChannelIds,
        socialLinks = socialLinks.toDatabase(),
        isProfileLoaded = isProfileLoaded
    ),
    categories = categories.map { it.toDatabase() }
)

/**
 * Field-for-field copy into the stored category, where id becomes categoryId.
 */
fun UserCategory.toDatabase() = UserCategoryDbo(
    categoryId = id,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name,
    shareLink = shareLink
)

/**
 * Only name gets a default, an empty string; the other fields are copied as stored.
 */
fun UserCategoryDbo.toDomain() = UserCategory(
    id = categoryId,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name.orEmpty(),
    shareLink = shareLink
)

/**
 * categories is filled by a Room relation when the channel is read, so inserting the channel row
 * does not write it. The NetworkChannelCategoryRef rows must be stored for these categories to
 * read back.
 */
fun UserNetworkChannel.toDatabase(): NetworkChannelDbo {
    return NetworkChannelDbo(
        data = PlainNetworkChannelDbo(
            channelId = id,
            name = name,
            title = title,
            groupPodcastsByCategories = groupPodcastsByCategories
        ),
        categories = categories.map { it.toDatabase() }
    )
}

/**
 * A missing groupPodcastsByCategories defaults to true, unlike the user flags, which default to
 * false. A missing name or title becomes an empty string.
 */
fun NetworkChannelDbo.toDomain(): UserNetworkChannel {
    return UserNetworkChannel(
        id = data.channelId,
        name = data.name.orEmpty(),
        title = data.title.orEmpty(),
        groupPodcastsByCategories = data.groupPodcastsByCategories ?: true,
        categories = categories.map { it.toDomain() }
    )
}
