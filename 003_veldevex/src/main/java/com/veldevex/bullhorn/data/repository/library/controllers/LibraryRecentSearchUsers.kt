/*
 * Provides a network's recent user searches in two forms. loadData fetches a single first page for
 * the base load-and-store item, under the "recent_search_users" prefix. getPagingData builds a
 * paged LiveData stream through PagingUtils.createPager.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryRecentSearchUsers(private val userRepository: UserRepository, appLocalStorage: AppLocalStorage) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {

    init {
        restoreValue()
    }

    override fun getStorePrefix() = "recent_search_users"

    override suspend fun loadData(): Result<List<String>> {
        // A missing "network" argument gives an empty success; otherwise only the page's data list
        // is kept, and a failed Result passes through map unchanged.
        return getArg("network")?.let { networkId ->
            userRepository.loadRecentSearches(networkId, PageLoadParams.singlePage()).map { items ->
                items.data
            }
        } ?: Result.success(emptyList())
    }

    /**
     * The networkId parameter is used directly instead of getArg, so paging does not depend on the
     * arguments set for loadData.
     */
    fun getPagingData(networkId: String): LiveData<PagingData<String>> = PagingUtils.createPager(loadPage = { page, pageSize ->
        userRepository.loadRecentSearches(networkId, PageLoadParams(page, pageSize))
    }).liveData

}
