/*
 * Converts users and their categories between the Room models and the domain models in both
 * directions. Reading fills nullable columns with defaults, so a null bio, username or category
 * name becomes an empty string; writing copies values as they are, so such a user saved again
 * stores an empty string instead of null.
 */
package com.veldevex.bullhorn.data.database.app.user.mapper

import com.veldevex.bullhorn.data.database.app.common.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.common.mapper.toDomain
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory

/**
 * Counts and rating default to 0 and flags to false when unset; shareLink and website stay
 * nullable and pass through untouched.
 */
fun UserDbo.toDomain() = User(
    id = data.userId,
    bio = data.bio ?: "",
    fullName = data.fullName ?: "",
    picture = data.picture?.toDomain() ?: ProfilePicture.empty(),
    username = data.username ?: "",
    shareLink = data.shareLink,
    website = data.website,
    ratingCount = data.ratingCount ?: 0,
    ratingValue = data.ratingValue ?: 0f,
    isFollowed = data.isFollowed ?: false,
    notificationsEnabled = data.notificationsEnabled ?: false,
    autoDownload = data.autoDownload ?: false,
    hasActiveLive = data.hasActiveLive ?: false,
    newEpisodesCount = data.newEpisodesCount ?: 0,
    networkChannelIds = data.networkChannelIds ?: emptyList(),
    categories = categories.map { category -> category.toDomain() },
    socialLinks = data.socialLinks?.toDomain() ?: SocialLinks(),
    isProfileLoaded = data.isProfileLoaded ?: false
)

/**
 * Categories are converted one by one and kept inside UserDbo; UserDao.insertUsers later turns
 * them into link rows.
 */
fun User.toDatabase(): UserDbo = UserDbo(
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
    categories = categories.map { category -> category.toDatabase() }
)

/**
 * The domain id becomes categoryId, the column UserDao matches category rows on.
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
 * Only name gains a default here; the other fields are copied as stored.
 */
fun UserCategoryDbo.toDomain(): UserCategory = UserCategory(
    id = categoryId,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name ?: "",
    shareLink = shareLink
)
