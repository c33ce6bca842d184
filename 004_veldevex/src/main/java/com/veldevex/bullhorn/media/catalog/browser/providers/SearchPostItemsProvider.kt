/*
 * Loads post search results for the current query from the repository as LiveData, then turns each
 * post into a browser item under the "SEARCH_POSTS" category. The query is stored by setQuery and
 * read only when loadDataItemLiveData runs.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

/**
 * Provides search posts items.
 */
class SearchPostItemsProvider(
        context: Context,
        private val autoRepository: AutoRepository,
        callback: MediaCatalogCallback
) : LoadRefreshItemsProvider(context, "SEARCH_POSTS", callback) {

    private var query: String? = null

    fun setQuery(query: String?) {
        // Only a changed query triggers reset(). Repeating the same text, or null after null,
        // skips it.
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoPost>>? {
        // A null query is passed to the repository unchanged.
        return autoRepository.getSearchPosts(query)
    }

    override fun mapDataItem(dataItem: List<AutoPost>): List<MediaBrowserItem> {
        return dataItem.map { post ->
            val source = post.orderedAutoPostsSource(dataItem)
            PostBrowserItem(post, source)
        }
    }
}
