/*
 * Searches users in a network and returns their ids, either as one list or as paged LiveData.
 * loadData takes the network and query arguments, requests a single page from the user repository,
 * and keeps only the data list. getPagingData wraps page and size requests in a lambda and feeds
 * it to either a plain pager or one backed by the database.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibrarySearchUsers(
        private val userRepository: UserRepository,
        private val pagingDbDataSource: PagingDbDataSource
) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // Without a network argument, this returns an empty success and makes no repository call.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        val query = getArg("query")
        val loadParams = PageQueryLoadParams.singlePage(query)
        val result = userRepository.loadNetworkUsers(networkId, loadParams)
        return result.map {
            it.data
        }
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // The pager supplies the page and size. The query is captured when getPagingData is
        // called.
        val getData: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { page, size ->
            userRepository.loadNetworkUsers(
                    networkId = networkId,
                    loadParams = PageQueryLoadParams(
                            page = page,
                            size = size,
                            query = query
                    )
            )
        }

        // Caching adds the network-users database source, owned by the network id.
        val pager = if (caching) {
            PagingUtils.createCachingPager(
                    pageSize = pageSize,
                    sourceItemsGetter = getData,
                    dbDataSource = pagingDbDataSource.networkUsers,
                    ownerId = networkId
            )
        } else {
            PagingUtils.createPager(
                    pageSize = pageSize,
                    sourceItemsGetter = getData
            )
        }
        // Exposes the pager's output as LiveData for observers.
        return PagingLiveData.getLiveData(pager)
    }

}
