/*
 * Converts users and their categories between the Room models and the domain models in both
 * directions. Going to domain, nullable columns get defaults: empty string for text, 0 for counts
 * and rating, false for flags, and an empty list for network channel ids. Picture URLs, share link
 * and website stay nullable. Going to the database, values are copied as they are.
 */
package com.veldevex.bullhorn.data.database.user.mapper

import com.veldevex.bullhorn.data.database.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.user.model.UserDbo
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory

/**
 * A stored null username becomes "" here. Saving that user back through toDatabase then stores ""
 * instead of null, so a round trip does not keep nulls.
 */
fun UserDbo.toDomain() =
    User(
        id = data.userId,
        bio = data.bio ?: "",
        fullName = data.fullName ?: "",
        profilePicture = data.profilePicture,
        profilePictureBig = data.profilePictureBig,
        profilePictureTiny = data.profilePictureTiny,
        username = data.username ?: "",
        shareLink = data.shareLink,
        website = data.website,
        ratingCount = data.ratingCount ?: 0,
        ratingValue = data.ratingValue ?: 0f,
        isProfileLoaded = data.isProfileLoaded ?: false,
        isFollowed = data.isFollowed ?: false,
        notificationsEnabled = data.notificationsEnabled ?: false,
        autoDownload = data.autoDownload ?: false,
        hasActiveLive = data.hasActiveLive ?: false,
        newEpisodesCount = data.newEpisodesCount ?: 0,
        networkChannelIds = data.networkChannelIds ?: emptyList(),
        categories = this.categories.map { it.toDomain() }
    )

/**
 * This builds the UserDbo that UserDao.insertUsers splits into the user row, the category rows and
 * the link rows. Each category is converted with UserCategory.toDatabase.
 */
fun User.toDatabase() =
    UserDbo(
        data = PlainUserDbo(
            userId = id,
            bio = bio,
            fullName = fullName,
            profilePicture = profilePicture,
            profilePictureBig = profilePictureBig,
            profilePictureTiny = profilePictureTiny,
            username = username,
            shareLink = shareLink,
            website = website,
            ratingCount = ratingCount,
            ratingValue = ratingValue,
            isFollowed = isFollowed,
            notificationsEnabled = notificationsEnabled,
            autoDownload = autoDownload,
            hasActiveLive = hasActiveLive,
            newEpisodesCount = newEpisodesCount,
            networkChannelIds = networkChannelIds,
            isProfileLoaded = isProfileLoaded
        ),
        categories = this.categories.map { it.toDatabase() }
    )

/**
 * The domain id becomes the categoryId column that the DAO matches and links on.
 */
fun UserCategory.toDatabase() =
    UserCategoryDbo(
        categoryId = id,
        icon = icon,
        alias = alias,
        gradientFrom = gradientFrom,
        gradientTo = gradientTo,
        gradientDegree = gradientDegree,
        name = name
    )

/**
 * Only name gets a default (an empty string). Every other field is passed through unchanged.
 */
fun UserCategoryDbo.toDomain() =
    UserCategory(
        id = categoryId,
        icon = icon,
        alias = alias,
        gradientFrom = gradientFrom,
        gradientTo = gradientTo,
        gradientDegree = gradientDegree,
        name = name ?: ""
    )
