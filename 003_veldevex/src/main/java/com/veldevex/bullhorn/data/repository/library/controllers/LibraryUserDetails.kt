/*
 * Wraps UserRepository for one user's profile: a check for whether it is already loaded, and
 * suspend loads by id or by username.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.UserRepository

/**
 * Class for user details.
 */
class LibraryUserDetails(private val userRepository: UserRepository) {

    fun isDetailsLoaded(userId: String): Boolean {
        // An unknown user id gives false, the same as a profile that is not loaded.
        return userRepository.getUser(userId)?.isProfileLoaded ?: false
    }

    suspend fun loadDetails(userId: String, openContext: PageOpenContext) = userRepository.loadUserProfile(userId, openContext)

    suspend fun loadUserByName(userName: String) = userRepository.loadUserByUsername(userName)

}
