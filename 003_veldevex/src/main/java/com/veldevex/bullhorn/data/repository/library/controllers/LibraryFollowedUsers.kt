/*
 * Loads the followed-users list from the user repository and keeps it through the local-storage
 * base class, restored at construction. It also forwards the new-episodes count and counter
 * clearing to the same repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryFollowedUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {
    override val storePrefix: String
        get() = "followed_users"

    init {
        restoreValue()
    }

    /**
     * Unlike the other library lists, this load takes no "network" argument.
     */
    override suspend fun loadData(): Result<List<String>> = userRepository.loadFollowedUsers()

    /**
     * Failures are rewrapped through DataError.from; success values pass through unchanged.
     */
    suspend fun loadNewEpisodesCount(): Result<Int> = userRepository.loadNewEpisodesCount().fold(
        onSuccess = { Result.success(it) },
        onFailure = { Result.failure(DataError.from(it)) }
    )

    /**
     * Uses the same failure mapping as loadNewEpisodesCount.
     */
    suspend fun clearCounters(): Result<Unit> = userRepository.clearCounters().fold(
        onSuccess = { Result.success(it) },
        onFailure = { Result.failure(DataError.from(it)) }
    )
}
