/*
 * Supplies the post ids of one category in a network, either as one page loaded through the
 * LibraryLoadItem base or as a paged LiveData stream. Both paths call
 * postRepository.loadCategoryPosts with the same network and category. They differ only in the
 * page parameters they pass.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryCategoryPosts(
    private val postRepository: PostRepository
) : LibraryLoadItem<List<String>>() {

    /**
     * A missing "network" or "category" arg gives an empty success and sends no request.
     */
    override suspend fun loadData(): Result<List<String>> {
        val networkId = getArg("network")
        if (networkId == null) {
            return Result.success(emptyList())
        }
        val categoryId = getArg("category")
        if (categoryId == null) {
            return Result.success(emptyList())
        }
        // Load single page.
        val pageParams = PageLoadParams.singlePage()
        return postRepository.loadCategoryPosts(
            networkId = networkId, categoryId = categoryId, pageParams = pageParams
        ).map { result ->
            result.data
        }
    }

    /**
     * Each call builds a new pager, and PagingUtils supplies every page's index and size.
     */
    fun postsPagingData(networkId: String, categoryId: String): LiveData<PagingData<String>> {
        return PagingUtils.createPager(
                loadPage = { pageIndex, pageSize ->
                    postRepository.loadCategoryPosts(
                        networkId = networkId,
                        categoryId = categoryId,
                        pageParams = PageLoadParams(pageIndex = pageIndex, pageSize = pageSize)
                    )
                }
            ).liveData
    }

}
