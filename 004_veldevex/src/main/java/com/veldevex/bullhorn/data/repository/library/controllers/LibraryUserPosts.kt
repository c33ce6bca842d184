/*
 * Supplies a user's post ids as strings, either as one loaded page or as paged LiveData. loadData
 * reads the "user" argument from the LibraryLoadItem base and fetches a single page.
 * postsPagingData builds one page-loading lambda that both kinds of pager share.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData

import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryUserPosts(
    private val postRepository: PostRepository,
    private val pagingDbDataSource: PagingDbDataSource
) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // With no "user" argument, the load succeeds with an empty list instead of failing.
        val userId = getArg("user") ?: return Result.success(emptyList())
        return postRepository
            .loadUserPosts(userId, PageQueryLoadParams.singlePage())
            .map { it.data }
    }

    fun postsPagingData(userId: String, query: String): LiveData<PagingData<String>> {
        // The pager supplies the page index and size, and each request adds the search query to
        // them.
        val loadPage: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { pageIndex, pageSize ->
            postRepository.loadUserPosts(
                userId,
                PageQueryLoadParams(pageIndex, pageSize, query)
            )
        }
        // Search results are paged straight from the network; the plain list is cached in the database
        val pager = if (query.isNotEmpty()) {
            PagingUtils.createPager(loadPage = loadPage)
        } else {
            // The cache key is the user id, so each user's list is stored under its own key within
            // userPosts.
            PagingUtils.createCachingPager(
                loadPage = loadPage,
                dataSource = pagingDbDataSource.userPosts,
                cacheKey = userId
            )
        }
        // Exposes the pager as LiveData, which starts collecting pages once it has an active
        // observer.
        return PagingLiveData.getLiveData(pager)
    }
}
