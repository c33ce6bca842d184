/*
 * Supplies LibraryLoadStoreItem with a storage prefix, a Gson list type and a load call for one
 * network's channel list, and adds lookup of a single channel by id.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LibraryNetworkChannels(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<UserNetworkChannel>>(appLocalStorage) {

    init {
        // restoreValue runs at construction, before any load has been requested.
        restoreValue()
    }

    override fun getStorePrefix(): String = "network_channels"

    override fun getValueType(): Type =
        object : TypeToken<List<UserNetworkChannel>>() {}.type

    override suspend fun loadData(): Result<List<UserNetworkChannel>> {
        // A missing "network" argument gives a successful empty list, not a failure.
        val networkName = getArg("network") ?: return Result.success(emptyList())
        return userRepository.loadNetworkChannels(networkName)
    }

    /**
     * Null both when no list is held yet and when no channel has this id; if ids repeat, the first
     * match wins.
     */
    fun getNetworkChannel(channelId: String): UserNetworkChannel? = liveData.value?.firstOrNull { it.id == channelId }
}
