/*
 * Converts users and categories between the database form, a plain user row plus category rows,
 * and the domain models. Each direction copies fields one to one. The only renaming is the id,
 * which becomes userId or categoryId in the database.
 */
package com.veldevex.bullhorn.data.database.user.mapper

import com.veldevex.bullhorn.data.database.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.user.model.UserDbo
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory

fun UserDbo.toDomain() = User(
    id = data.userId,
    bio = data.bio,
    fullName = data.fullName,
    profilePicture = data.profilePicture,
    profilePictureBig = data.profilePictureBig,
    profilePictureTiny = data.profilePictureTiny,
    username = data.username,
    shareLink = data.shareLink,
    website = data.website,
    ratingCount = data.ratingCount,
    ratingValue = data.ratingValue,
    isProfileLoaded = data.isProfileLoaded,
    categories = categories.map {
        it.toDomain()
    }
)

/**
 * PlainUserDbo is built by position, so the argument order must match its constructor. Each
 * category is converted with UserCategory.toDatabase.
 */
fun User.toDatabase() = UserDbo(
    PlainUserDbo(
        id,
        bio,
        fullName,
        profilePicture,
        profilePictureBig,
        profilePictureTiny,
        username,
        shareLink,
        website,
        ratingCount,
        ratingValue,
        isProfileLoaded
    ),
    categories.map { it.toDatabase() }
)

/**
 * A field added to categories must be added here and in the inverse mapping below, or it is lost
 * on one side.
 */
fun UserCategory.toDatabase() = UserCategoryDbo(
    categoryId = id,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name
)

fun UserCategoryDbo.toDomain() = UserCategory(
    id = categoryId,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name
)
