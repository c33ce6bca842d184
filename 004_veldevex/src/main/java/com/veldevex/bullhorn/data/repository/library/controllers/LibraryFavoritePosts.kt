/*
 * Keeps the list of favourite post ids, which the base class stores under the `favorite_posts`
 * prefix, and also exposes a paged live view of the same ids. The stored value is restored on
 * construction. `loadData` fetches one page for the stored list, while `getPagingLiveData` pages
 * through the same repository call.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryFavoritePosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    init {
        // Restores in `init` so the list is available as soon as the object is built.
        restoreValue()
    }

    override fun getStorePrefix(): String = "favorite_posts"

    override suspend fun loadData(): Result<List<String>> {
        val result = postRepository.loadFavoritePosts(PageLoadParams.singlePage())
        // A failure is passed through unchanged, and a success is reduced to its `data` list.
        return result.map { it.data }
    }

    fun getPagingLiveData(): LiveData<PagingData<String>> {
        val loadPage: suspend (page: Int, pageSize: Int) -> Result<MetaResult<List<String>>> = { page, pageSize ->
            postRepository.loadFavoritePosts(PageLoadParams(page, pageSize))
        }
        // Each call builds a new pager, so every returned LiveData is an independent paging
        // stream.
        val pager = PagingUtils.createPager<String>(loadPage = loadPage)
        return pager.liveData
    }
}
