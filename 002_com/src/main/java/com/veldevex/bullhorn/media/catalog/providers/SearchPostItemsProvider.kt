/*
 * Loads post search results for the car browser. setQuery stores the search text and resets the
 * provider only when the text changes. loadDataItemLiveData then fetches results for the stored
 * query, and mapDataItem wraps each post with a source built from the whole result list.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.mapper.orderedAutoPostsSource

class SearchPostItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoPosts>(
    context,
    "SEARCH_POSTS",
    callback
) {
    private var query: String? = null

    /**
     * Setting the same query again, including null twice, leaves the loaded results in place.
     */
    fun setQuery(query: String?) {
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<AutoPosts>? {
        return autoRepository.getSearchPosts(query)
    }

    /**
     * Each post's source is built from the full list with the Search type, so with three results
     * each of the three items gets a source made from all three posts.
     */
    override fun mapDataItem(dataItem: AutoPosts): List<MediaBrowserItem> {
        return dataItem.list.map {
            PostBrowserItem(
                post = it,
                source = orderedAutoPostsSource(
                    post = it,
                    posts = dataItem.list,
                    sourceType = PostSourceType.Search
                )
            )
        }
    }
}
