/*
 * Supplies the channel ids of the network given by the "network" argument, which it reads through
 * the shared ids-list base. It calls restoreValue when it is constructed.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryNetworkChannels(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    override val storePrefix: String
        get() = "network_channels"

    init {
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        // Without a network id there is nothing to load, so the result is an empty success instead
        // of a failure.
        val networkId = getArg("network")
            ?: return Result.success(emptyList())

        return userRepository.loadNetworkChannels(networkId)
    }
}
