/*
 * Holds the network's channel list in a library item backed by local storage, restored when the
 * object is built, and derives category lookups from it. loadData fetches channels for the
 * "network" argument. The plain getters read the current liveData value once, while the LiveData
 * variants re-map on each change. Every category query looks only at the channel flagged isMain,
 * and loadCategoryByName fetches on demand when nothing is held yet.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.map
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LibraryNetworkChannels(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<UserNetworkChannel>, String>(appLocalStorage) {

    /**
     * storePrefix and valueType are getters rather than initialised fields, so they already return
     * their values when restoreValue calls them from this init block, which runs before later
     * property initialisers.
     */
    init {
        restoreValue()
    }

    override val storePrefix: String get() = "network_channels"
    /**
     * An anonymous TypeToken subclass keeps the List element type that erasure would otherwise
     * drop.
     */
    override val valueType: Type get() = object : TypeToken<List<UserNetworkChannel>>(){}.type

    override suspend fun loadData() : Result<List<UserNetworkChannel>> {
        // A missing "network" argument gives a successful empty list, not a failure.
        return getArg<String>("network")?.let {
            userRepository.loadNetworkChannels(it)
        } ?: Result.success(emptyList())
    }

    fun getNetworkChannel(channelId: String) : UserNetworkChannel? {
        return liveData.value?.firstOrNull { it.id == channelId }
    }

    /**
     * Null when nothing is loaded or no channel is main.
     */
    fun getAllCategories() : List<UserCategory>? {
        return liveData.value?.firstOrNull { it.isMain }?.categories
    }

    fun getAllCategoriesLiveData() : LiveData<List<UserCategory>?> {
        return map(liveData) { ncs ->
            ncs?.firstOrNull { it.isMain }?.categories
        }
    }

    fun getCategoryLiveData(categoryId: String) : LiveData<UserCategory?> {
        return map(liveData) { ncs ->
            ncs
                ?.firstOrNull { it.isMain }
                ?.categories
                ?.firstOrNull { it.id == categoryId }
        }
    }

    suspend fun loadCategoryByName(categoryName: String) : Result<UserCategory> {
        // Falls back to loading the channels when nothing has been loaded yet
        return (liveData.value ?: getArg<String>("network")?.let {
            // A failed fetch becomes null and so ends as CategoryNotFound; the fetched list is not
            // written into liveData.
            userRepository.loadNetworkChannels(it).getOrNull()
        })?.firstOrNull {
            it.isMain
        }?.categories?.firstOrNull {
            // Matches on alias, whereas getCategoryLiveData matches on id.
            it.alias == categoryName
        }?.let {
            Result.success(it)
        } ?: Result.failure(DataError.CategoryNotFound)
    }
}
