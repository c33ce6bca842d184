/*
 * Keeps a list of followed-user ids through the shared ids-list base, which gets them from the
 * user repository. It also offers two direct user-repository calls, one for the new-episodes count
 * and one to clear counters, and both rewrap any failure with DataError.from.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryFollowedUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    /**
     * This is a getter, not a stored field, so the constant is returned even if it is read while
     * the base class is being built.
     */
    override val storePrefix: String
        get() = "followed_users"

    init {
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        return userRepository.loadFollowedUsers()
    }

    /**
     * A success value passes through unchanged, and any throwable becomes a DataError failure.
     */
    suspend fun loadNewEpisodesCount(): Result<Int> {
        return userRepository.loadNewEpisodesCount().fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(DataError.from(it)) }
        )
    }

    suspend fun clearCounters(): Result<Unit> {
        return userRepository.clearCounters().fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(DataError.from(it)) }
        )
    }
}
