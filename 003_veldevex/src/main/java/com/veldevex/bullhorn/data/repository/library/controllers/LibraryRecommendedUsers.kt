/*
 * Wraps UserRepository so callers can fetch recommended users for a given user id.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryRecommendedUsers(private val userRepository: UserRepository, private val appLocalStorage: AppLocalStorage) {

    fun getUsers(userId: String): List<String>? {
        return null
    }

    /**
     * Returns the repository's Result as is, so any failure reaches the caller unchanged.
     */
    suspend fun loadUsers(userId: String): Result<List<String>> {
        return userRepository.loadRecommendedUsers(userId)
    }

}
