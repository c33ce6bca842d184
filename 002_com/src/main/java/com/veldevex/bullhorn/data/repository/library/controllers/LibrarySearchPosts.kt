/*
 * Searches a network's posts with status PreRecorded and returns post strings, either as one list
 * from loadData or as paged LiveData from getPagingData. loadData reads the "network" and "query"
 * values from the LibraryLoadItem base, so they must be set first. getPagingData takes the same
 * values as parameters, and each page it loads comes from postRepository.loadNetworkPosts.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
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
        // With no "network" value, the result is an empty success and the repository is not
        // called.
        val networkId = this.getArg("network") ?: return Result.success(emptyList())
        val query = this.getArg("query")
        val params = PageQueryLoadParams.singlePage(query)
        val result = postRepository.loadNetworkPosts(networkId, params, PostStatus.PreRecorded)
        return if (result.isSuccess) {
            // Only the data list of the loaded page is returned.
            Result.success(result.getOrThrow().data)
        } else {
            // exceptionOrNull is non-null whenever isSuccess is false, so this !! cannot throw.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    fun getPagingData(networkId: String, query: String, pageSize: Int, caching: Boolean): LiveData<PagingData<String>> {
        // With caching on, the pager is also given pagingDbDataSource.networkPosts with networkId
        // as its key. With caching off, pages come only from the repository.
        val pager = if (caching) {
            PagingUtils.createCachingPager(
                pageSize,
                { page, size ->
                    postRepository.loadNetworkPosts(networkId, PageQueryLoadParams(page, size, query), PostStatus.PreRecorded)
                },
                pagingDbDataSource.networkPosts,
                networkId
            )
        } else {
            PagingUtils.createPager(pageSize) { page, size ->
                postRepository.loadNetworkPosts(networkId, PageQueryLoadParams(page, size, query), PostStatus.PreRecorded)
            }
        }
        return pager.liveData
    }
}
