/*
 * Loads pre-recorded post ids for a network, either as a single search list or as paged LiveData.
 * loadData reads the network and query arguments, asks the post repository for one page, and
 * unwraps the list from the returned MetaResult. getPagingData wraps page and size requests in a
 * lambda and passes it to a pager. When caching is on, that pager is also given the database
 * network-posts source, keyed by network id.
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
import com.veldevex.bullhorn.domain.post.model.PostStatus
import com.veldevex.bullhorn.utils.PagingUtils

class LibrarySearchPosts(
        private val postRepository: PostRepository,
        private val pagingDbDataSource: PagingDbDataSource
) : LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // A missing network argument returns an empty success at once. The query may be null and
        // is passed on unchanged.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        val query = getArg("query")
        val result = postRepository.loadNetworkPosts(
                networkId = networkId,
                loadParams = PageQueryLoadParams.singlePage(query),
                postStatus = PostStatus.PreRecorded
        )
        // Only the id list is kept and the metadata is dropped. A failed Result passes through
        // unchanged.
        return result.map {
            it.data
        }
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // The pager calls this with the page and size it wants. The network id and query stay
        // fixed for the pager's lifetime.
        val getData: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { page, size ->
            postRepository.loadNetworkPosts(
                    networkId = networkId,
                    loadParams = PageQueryLoadParams(
                            page = page,
                            size = size,
                            query = query
                    ),
                    postStatus = PostStatus.PreRecorded
            )
        }

        // With caching, the pager also gets the network-posts database source and the network id
        // as owner. Without it, the pager uses only getData.
        val pager = if (caching) {
            PagingUtils.createCachingPager(
                    pageSize = pageSize,
                    sourceItemsGetter = getData,
                    dbDataSource = pagingDbDataSource.networkPosts,
                    ownerId = networkId
            )
        } else {
            PagingUtils.createPager(
                    pageSize = pageSize,
                    sourceItemsGetter = getData
            )
        }
        return PagingLiveData.getLiveData(pager)
    }
}
