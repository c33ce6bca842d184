/*
 * Searches a network's pre-recorded posts by text query. loadData reads the "network" and "query"
 * arguments and returns one page of matches. getPagingData builds a LiveData paging stream for an
 * explicit network and query, either cached through a database source or loaded straight from the
 * repository. Unlike the other items here it extends LibraryLoadItem and takes no local storage.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.PostStatus
import com.veldevex.bullhorn.utils.PagingUtils

class LibrarySearchPosts(private val postRepository: PostRepository, private val pagingDbDataSource: PagingDbDataSource) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // Both loading paths filter by PostStatus.PreRecorded; getArg("query") is nullable and is
        // handed to singlePage as returned.
        return getArg("network")?.let { networkId ->
            postRepository.loadNetworkPosts(
                    networkId,
                    PageQueryLoadParams.singlePage(getArg("query")),
                    PostStatus.PreRecorded
            )
                    .map { items -> items.data }
        } ?: Result.success(emptyList())
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // The caching pager draws on pagingDbDataSource.getNetworkPosts and is keyed by networkId
        // alone.
        return if (caching) {
            PagingUtils.createCachingPager(
                    pageSize,
                    loadPage = { page, pageSize ->
                        postRepository.loadNetworkPosts(networkId, PageQueryLoadParams(page, pageSize, query), PostStatus.PreRecorded)
                    },
                    pagingDbSource = pagingDbDataSource.getNetworkPosts(),
                    key = networkId
            )
        } else {
            // Without caching, every page comes from the repository, using the same query and
            // status as the cached path.
            PagingUtils.createPager(
                    pageSize,
                    loadPage = { page, pageSize ->
                        postRepository.loadNetworkPosts(networkId, PageQueryLoadParams(page, pageSize, query), PostStatus.PreRecorded)
                    }
            )
        }.liveData
    }

}
