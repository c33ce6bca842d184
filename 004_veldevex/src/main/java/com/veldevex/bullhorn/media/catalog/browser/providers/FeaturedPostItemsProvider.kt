/*
 * Supplies the browser list of featured posts by the same path as the favorites provider.
 * loadDataItemLiveData gets a LiveData of AutoPost lists from AutoRepository.getFeaturedPosts and
 * hands it the inherited refreshListener. mapDataItem wraps each post in a PostBrowserItem.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

class FeaturedPostItemsProvider(context: Context,
                                private val autoRepository: AutoRepository,
                                callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoPost>>(context, "FEATURED_POSTS", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoPost>> {
        return autoRepository.getFeaturedPosts(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoPost>): List<MediaBrowserItem> {
        return dataItem.map {
            // PostSourceType.Featured is passed as the third argument so the source is tagged as
            // featured. The favorites and home providers call this with only the post and the
            // list.
            val source = orderedAutoPostsSource(it, dataItem, PostSourceType.Featured)
            PostBrowserItem(it, source)
        }
    }

}
