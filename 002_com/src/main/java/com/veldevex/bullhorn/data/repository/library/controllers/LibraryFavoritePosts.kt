/*
 * Holds the user's favorite post ids as a stored list. loadData fetches a single page through the
 * post repository and keeps only its data. getPagingLiveData builds a separate pager that loads
 * favorites page by page for paged lists.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryFavoritePosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
): LibraryIdsListStoreItem(appLocalStorage) {

    init {
        restoreValue()
    }

    override val storePrefix: String
        get() = "favorite_posts"

    override suspend fun loadData(): Result<List<String>> {
        return postRepository.loadFavoritePosts(PageLoadParams.singlePage())
            .map {
                it.data
            }
    }

    /**
     * This pager calls the repository directly and does not update the stored list.
     */
    fun getPagingLiveData(): LiveData<PagingData<String>> = PagingUtils
        .createPager { pageIndex, pageSize ->
            postRepository.loadFavoritePosts(PageLoadParams(pageIndex, pageSize))
        }.liveData
}
