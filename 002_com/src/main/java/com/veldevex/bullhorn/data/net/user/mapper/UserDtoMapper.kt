/*
 * Converts user, category and channel DTOs from the network layer into domain models. The two User
 * mappers merge with an earlier User: a field the DTO leaves null falls back to oldUser's value
 * and then to a fixed default, so a partial payload keeps what was already known. PostUserDto
 * carries fewer fields, so most of the User it builds comes only from oldUser.
 */
package com.veldevex.bullhorn.data.net.user.mapper

import com.veldevex.bullhorn.data.net.common.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

/**
 * Not every field merges: fullName and notificationsEnabled ignore oldUser, so a null there
 * becomes an empty string or false. For example, a null bio with oldUser.bio "hi" gives "hi", and
 * if both are null the result is "". isProfileLoaded reads as isProfile ||
 * (oldUser?.isProfileLoaded ?: false), so once it is true it stays true across later non-profile
 * loads.
 */
fun UserDto.toDomain(oldUser: User?, isProfile: Boolean = false) = User(
        id = id,
        bio = bio ?: oldUser?.bio ?: "",
        fullName = fullName ?: "",
        picture = ProfilePicture.create(profilePicture, profilePictureTiny, profilePictureBig),
        username = username,
        shareLink = shareLink ?: oldUser?.shareLink,
        website = website ?: oldUser?.website,
        ratingCount = ratingCount ?: oldUser?.ratingCount ?: 0,
        ratingValue = ratingValue ?: oldUser?.ratingValue ?: 0.0f,
        isFollowed = isFollowed(ongoingStatus = ongoingStatus) ?: oldUser?.isFollowed ?: false,
        notificationsEnabled = receiveNotifications ?: false,
        autoDownload = autoDownload ?: oldUser?.autoDownload ?: false,
        hasActiveLive = hasActiveLive ?: oldUser?.hasActiveLive ?: false,
        newEpisodesCount = newEpisodesCount ?: oldUser?.newEpisodesCount ?: 0,
        networkChannelIds = networkChannels?.let { channels ->
            channels.map { it.id }
        } ?: oldUser?.networkChannelIds ?: emptyList(),
        categories = categories?.let { categories ->
            categories.map { it.toDomain() }
        } ?: oldUser?.categories ?: emptyList(),
        socialLinks = (socialLinks?.toDomain()) ?: oldUser?.socialLinks ?: SocialLinks(),
        isProfileLoaded = isProfile || oldUser?.isProfileLoaded ?: false,
)

/**
 * Only id, username, picture, bio, fullName, shareLink and autoDownload come from the DTO, and bio
 * and fullName default to empty without consulting oldUser. Follow state, ratings, counters, lists
 * and social links are copied from oldUser or set to defaults.
 */
fun PostUserDto.toDomain(oldUser: User?) = User(
        id = id,
        bio = bio ?: "",
        fullName = fullName ?: "",
        picture = ProfilePicture.create(profilePicture, profilePictureTiny, profilePictureBig),
        username = username,
        shareLink = shareLink ?: oldUser?.shareLink,
        website = oldUser?.website,
        ratingCount = oldUser?.ratingCount ?: 0,
        ratingValue = oldUser?.ratingValue ?: 0.0f,
        isFollowed = oldUser?.isFollowed ?: false,
        notificationsEnabled = oldUser?.notificationsEnabled ?: false,
        autoDownload = autoDownload ?: oldUser?.autoDownload ?: false,
        hasActiveLive = oldUser?.hasActiveLive ?: false,
        newEpisodesCount = oldUser?.newEpisodesCount ?: 0,
        networkChannelIds = oldUser?.networkChannelIds ?: emptyList(),
        categories = oldUser?.categories ?: emptyList(),
        socialLinks = oldUser?.socialLinks ?: SocialLinks(),
        isProfileLoaded = oldUser?.isProfileLoaded ?: false,
)

fun UserCategoryDto.toDomain() = UserCategory(
        id = id,
        icon = icon,
        alias = alias,
        gradientFrom = gradientFrom,
        gradientTo = gradientTo,
        gradientDegree = gradientDegree,
        name = name ?: "",
        shareLink = shareLink,
)

/**
 * Channel categories go through the UserCategoryDto mapper above, and a null list gives an empty
 * list. A null groupPodcastsByCategories defaults to true.
 */
fun UserNetworkChannelDto.toDomain() = UserNetworkChannel(
        id = id,
        name = name ?: "",
        title = title ?: "",
        categories = categories?.let { categories ->
            categories.map { it.toDomain() }
        } ?: emptyList(),
        groupPodcastsByCategories = groupPodcastsByCategories ?: true,
)

// A pending follow request counts as followed; null when the status is unknown.
private fun isFollowed(ongoingStatus: String?) = ongoingStatus?.let {
    // Any other non-null status gives false, and the UserDto mapper keeps that false instead of
    // falling back to oldUser.
    it == "follows" || it == "requested"
}
