package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

class LibraryAllUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<User>>(
    appLocalStorage = appLocalStorage
) {

    init {
        restoreValue()
    }

    override fun getStorePrefix(): String = "all_users"

    override suspend fun loadData(): Result<List<User>> {
        val networkId = this.getArg<String>("network")
        // Without a "network" argument there is nothing to query, so an empty list counts as
        // success instead of an error.
        if (networkId == null) return Result.success(emptyList())

        return userRepository.loadNetworkAllUsers(networkId)
    }

}
