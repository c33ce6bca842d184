/*
 * Lists featured posts as browser items under the FEATURED_POSTS media id. The inherited
 * LoadRefreshItemsProvider obtains its LiveData from loadDataItemLiveData, passing the repository
 * its refreshListener. It then maps each AutoPosts emission with mapDataItem.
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

private const val FEATURED_POSTS_MEDIA_ITEM_ID = "FEATURED_POSTS"

class FeaturedPostItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoPosts>(
    context,
    FEATURED_POSTS_MEDIA_ITEM_ID,
    callback
) {

    override suspend fun loadDataItemLiveData(): LiveData<AutoPosts>? =
        autoRepository.getFeaturedPosts(refreshListener)

    override fun mapDataItem(dataItem: AutoPosts): List<MediaBrowserItem> {
        val posts = dataItem.list
        // Produces one item per post in list order, and an empty list gives no items; each source
        // is built from the post, the full list and the Featured type.
        return posts.map {
            PostBrowserItem(
                post = it,
                source = orderedAutoPostsSource(it, posts, PostSourceType.Featured)
            )
        }
    }
}
