/*
 * Keeps the user's favorite post ids in a persisted, restorable list and also offers them as paged
 * LiveData. Both paths call the same repository method: the stored list asks for a single page,
 * and the pager asks for pages by index and size.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryFavoritePosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<String>>(
    appLocalStorage = appLocalStorage
) {

    init {
        restoreValue()
    }

    override fun getStorePrefix(): String = "favorite_posts"

    override suspend fun loadData(): Result<List<String>> {
        // Only the id list is kept from the meta result, and a failure passes through as the
        // returned Result.
        return postRepository.loadFavoritePosts(PageLoadParams.singlePage()).map { meta -> meta.data }
    }

    fun getPagingLiveData(): LiveData<PagingData<String>> {
        val loadPage: suspend (pageIndex: Int, pageSize: Int) -> Result<MetaResult<List<String>>> =
            { pageIndex, pageSize -> postRepository.loadFavoritePosts(PageLoadParams(pageIndex, pageSize)) }

        return PagingUtils.createPager(
            loadPage = loadPage
        ).liveData
    }
}
