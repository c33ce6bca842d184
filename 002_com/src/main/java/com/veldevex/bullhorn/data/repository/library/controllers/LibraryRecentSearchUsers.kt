/*
 * Provides recently searched user ids for a network in two ways, both backed by the same
 * repository call. loadData fetches a single page for the stored library item. getPagingData
 * builds a paged LiveData stream that requests page after page.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryRecentSearchUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    override val storePrefix: String
        get() = "recent_search_users"

    init {
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        // A missing "network" argument yields an empty list, not a failure.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        val pageParams = PageLoadParams.singlePage()
        // Only the data list is kept; the rest of the MetaResult is dropped.
        return userRepository.loadRecentSearches(networkId, pageParams).map { it.data }
    }

    fun getPagingData(networkId: String): LiveData<PagingData<String>> {
        // The pager supplies page and size, for example page 2 with size 20 becomes
        // PageLoadParams(2, 20). The lambda captures networkId.
        val pagingSource: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { page, pageSize ->
            val pageParams = PageLoadParams(page, pageSize)
            userRepository.loadRecentSearches(networkId, pageParams)
        }
        val pager = PagingUtils.createPager(loadPage = pagingSource)
        // Each call builds a new pager, unrelated to the list held by this item.
        return pager.liveData
    }
}
