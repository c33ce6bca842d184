/*
 * Follows or unfollows a user via userNetDataSource, returning the UserDto that the call produces.
 */
package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.user.model.UserDto

internal suspend fun UserRepositoryImpl.toggleUserFollow(isFollowed: Boolean, userId: String): UserDto {
    userNetDataSource.run {
        // A user who is already followed gets unfollowed; otherwise the user gets followed.
        return if (isFollowed) {
            unfollowUser(userId)
        } else {
            followUser(userId)
        }
    }
}
