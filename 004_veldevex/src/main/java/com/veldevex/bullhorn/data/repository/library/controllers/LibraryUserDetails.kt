/*
 * Thin facade over the user repository that checks whether a user's profile is loaded and forwards
 * profile and username loads, returning the repository's results unchanged.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

class LibraryUserDetails(
    private val userRepository: UserRepository
) {

    /**
     * False both for a user the repository does not hold and for one whose profile is not loaded
     * yet.
     */
    fun isDetailsLoaded(userId: String): Boolean =
        userRepository.getUser(userId)?.isProfileLoaded
            ?: false

    suspend fun loadDetails(userId: String, openContext: PageOpenContext): Result<Unit> =
        userRepository.loadUserProfile(userId, openContext)

    suspend fun loadUserByName(userName: String): Result<User> =
        userRepository.loadUserByUsername(userName)
}
