/*
 * Fetches the recommended user ids for one user id from the user repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryRecommendedUsers(
        private val userRepository: UserRepository,
        private val appLocalStorage: AppLocalStorage
) {

    /**
     * Failures from the repository come back inside the Result rather than being thrown here.
     */
    suspend fun loadUsers(userId: String): Result<List<String>> {
        return userRepository.loadRecommendedUsers(userId)
    }

    fun getUsers(userId: String): List<String>? {
        return null
    }
}
