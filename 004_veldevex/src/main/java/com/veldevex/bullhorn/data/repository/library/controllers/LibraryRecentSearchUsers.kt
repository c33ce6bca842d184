/*
 * Holds the ids of recently searched users for a network, stored under the "recent_search_users"
 * prefix and restored on construction. loadData fetches a single page for that stored list.
 * getPagingData builds a separate paged stream for any network id and loads its pages straight
 * from UserRepository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryRecentSearchUsers(
    private val userRepository: UserRepository,
    appLocalStorage: AppLocalStorage
): LibraryIdsListStoreItem(appLocalStorage) {

    init {
        restoreValue()
    }

    override fun getStorePrefix(): String {
        return "recent_search_users"
    }

    override suspend fun loadData(): Result<List<String>> {
        val networkId = getArg("network") ?: return Result.success(emptyList())
        val loadParams = PageLoadParams.singlePage()
        // Only the data list of the MetaResult is kept, and its metadata is dropped.
        return userRepository.loadRecentSearches(networkId, loadParams).map { it.data }
    }

    fun getPagingData(networkId: String): LiveData<PagingData<String>> {
        // Each page request passes the pager's index and size unchanged to the repository.
        val loadPage: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { pageIndex, pageSize ->
            userRepository.loadRecentSearches(networkId, PageLoadParams(pageIndex, pageSize))
        }
        val pager = PagingUtils.createPager<String>(loadPage = loadPage)
        return PagingLiveData.getLiveData(pager)
    }
}
