/*
 * Searches a network's users and returns user strings, either as one list from loadData or as
 * paged LiveData from getPagingData. loadData reads the "network" and "query" values from the
 * LibraryLoadItem base, so they must be set first. Both paths call
 * userRepository.loadNetworkUsers, which applies no status filter.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibrarySearchUsers(
    private val userRepository: UserRepository,
    private val pagingDbDataSource: PagingDbDataSource
) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // With no "network" value, the result is an empty success and the repository is not
        // called.
        val networkId = this.getArg("network") ?: return Result.success(emptyList())
        val query = this.getArg("query")
        val params = PageQueryLoadParams.singlePage(query)
        val result = userRepository.loadNetworkUsers(networkId, params)
        return if (result.isSuccess) {
            Result.success(result.getOrThrow().data)
        } else {
            // exceptionOrNull is non-null whenever isSuccess is false, so this !! cannot throw.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // The caching branch also passes pagingDbDataSource.networkUsers, keyed by networkId. Both
        // branches send the same query with each page and size.
        val pager = if (caching) {
            PagingUtils.createCachingPager(
                pageSize,
                { page, size ->  userRepository.loadNetworkUsers(networkId, PageQueryLoadParams(page, size, query))},
                pagingDbDataSource.networkUsers,
                networkId
            )
        } else {
            PagingUtils.createPager(pageSize) {
                    page, size -> userRepository.loadNetworkUsers(networkId, PageQueryLoadParams(page, size, query))
            }
        }
        return pager.liveData
    }
}
