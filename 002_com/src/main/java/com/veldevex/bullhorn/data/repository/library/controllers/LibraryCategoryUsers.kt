/*
 * Caches user id lists per category: each public call gets or creates the Item for the category,
 * sets its "network" argument, and then hands the work to that Item. Item extends
 * LibraryIdsListStoreItem, is keyed by category, and loads ids from the user repository for the
 * current network.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.domain.user.UserRepository

class LibraryCategoryUsers(
    private val userRepository: UserRepository,
    private val appLocalStorage: AppLocalStorage
) {

    suspend fun load(networkId: String, categoryId: String): Result<List<String>> {
        val item = getOrCreateItem(categoryId)
        item.setArg("network", networkId)
        return item.load()
    }

    suspend fun loadAndGetLiveData(
        networkId: String,
        categoryId: String,
        refresh: Boolean = true,
        refreshListener: LibraryRefreshListener? = null
    ): LiveData<List<String>> {
        val item = getOrCreateItem(categoryId)
        item.setArg("network", networkId)
        return item.loadAndGetLiveData(refresh, refreshListener)
    }

    /**
     * Items are created once per categoryId and kept in items, so later calls for the same
     * category share one item and its state.
     */
    private fun getOrCreateItem(categoryId: String): Item {
        return items[categoryId] ?: Item(categoryId).also {
            items[categoryId] = it
        }
    }

    fun getCurrentValue(networkId: String, categoryId: String): List<String>? {
        val item = getOrCreateItem(categoryId)
        item.setArg("network", networkId)
        return item.currentValue
    }

    private val items = mutableMapOf<String, Item>()

    /**
     * The store key holds only categoryId, so calls for another network reuse this Item with its
     * network argument replaced.
     */
    private inner class Item(private val categoryId: String): LibraryIdsListStoreItem(appLocalStorage) {
        init {
            restoreValue()
        }

        override val storePrefix: String
            get() = "category_users_$categoryId"

        override suspend fun loadData(): Result<List<String>> {
            // With no network argument set, loading succeeds with an empty list instead of calling
            // the repository.
            val networkId = getArg("network") ?: return Result.success(emptyList())
            return userRepository.loadCategoryUsers(networkId, categoryId)
        }
    }
}
