/*
 * Converts network user and category payloads into domain objects, turning missing text into empty
 * strings and missing category lists into empty lists. Both user mappers build the same User shape
 * and map each category entry through the category mapper below.
 */
package com.veldevex.bullhorn.data.net.user.mapper

import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserProfileDto
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory

/**
 * Plain user payloads carry no website or rating, so those fields are fixed to null, 0 and 0f
 * here.
 */
fun UserDto.toDomain(): User {
  return User(
    id = id,
    bio = bio.orEmpty(),
    fullName = fullName.orEmpty(),
    profilePicture = profilePicture,
    profilePictureBig = profilePictureBig,
    profilePictureTiny = profilePictureTiny,
    username = username,
    shareLink = shareLink,
    website = null,
    ratingCount = 0,
    ratingValue = 0f,
    categories = categories?.map { it.toDomain() } ?: emptyList()
  )
}

/**
 * Profile payloads do carry website and rating; a null ratingCount or ratingValue falls back to 0
 * or 0f.
 */
fun UserProfileDto.toDomain(): User {
  return User(
    id = id,
    bio = bio.orEmpty(),
    fullName = fullName.orEmpty(),
    profilePicture = profilePicture,
    profilePictureBig = profilePictureBig,
    profilePictureTiny = profilePictureTiny,
    username = username,
    shareLink = shareLink,
    website = website,
    ratingCount = ratingCount ?: 0,
    ratingValue = ratingValue ?: 0f,
    categories = categories?.map { it.toDomain() } ?: emptyList()
  )
}

/**
 * Only name is defaulted; the other nullable fields pass through unchanged.
 */
fun UserCategoryDto.toDomain(): UserCategory {
  return UserCategory(
    id = id,
    icon = icon,
    alias = alias,
    gradientFrom = gradientFrom,
    gradientTo = gradientTo,
    gradientDegree = gradientDegree,
    name = name.orEmpty()
  )
}
