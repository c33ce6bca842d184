/*
 * Keeps a persisted list of user ids, restored from local storage when the object is built. The
 * list is reloaded through the user repository for the "network" argument.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryAllUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(
    appLocalStorage = appLocalStorage
) {

    override val storePrefix: String
        get() = "all_users"

    init {
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        val networkId = this.getArg("network")
        // Without a network argument the load succeeds with an empty list.
        if (networkId == null) return Result.success(emptyList())

        return userRepository.loadNetworkAllUsers(networkId)
    }

}
