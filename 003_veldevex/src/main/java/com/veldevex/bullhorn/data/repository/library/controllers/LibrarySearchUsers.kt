/*
 * Loads user ids for a network's user list, either as one list or as paged LiveData. The single
 * list comes from loadData, which reads the "network" and "query" arguments and strips the
 * MetaResult wrapper down to its data. getPagingData instead hands UserRepository page requests to
 * a pager built by PagingUtils.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData

import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

/**
 * Class for list of network users.
 */
class LibrarySearchUsers(private val userRepository: UserRepository,
                         private val pagingDbDataSource: PagingDbDataSource) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // A missing "network" argument is not an error: it yields an empty list as a success. A
        // missing "query" is passed on as null.
        val networkId = getArg("network") ?: return Result.success(listOf())
        val query = getArg("query")
        val params = PageQueryLoadParams.singlePage(query)
        val result = userRepository.loadNetworkUsers(networkId, params)
        return if (result.isSuccess) {
            // Only the data list is kept, so any other fields of the MetaResult are dropped here.
            val meta = result.getOrNull()!!
            Result.success(meta.data)
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // The pager supplies the page number and page size, while the network id and query stay
        // fixed for this pager.
        val loadPage: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { pn, ps ->
            userRepository.loadNetworkUsers(networkId, PageQueryLoadParams(pn, ps, query))
        }
        // The caller chooses caching: when it is on, pages are also kept in the networkUsers
        // store, keyed by networkId.
        val pager = if (caching)
            PagingUtils.createCachingPager(pageSize, loadPage, pagingDbDataSource.networkUsers, networkId)
        else
            PagingUtils.createPager(pageSize, loadPage)
        return PagingLiveData.getLiveData(pager)
    }

}
