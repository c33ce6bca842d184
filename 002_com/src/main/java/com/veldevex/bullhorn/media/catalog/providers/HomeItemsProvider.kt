/*
 * Lists the latest posts as the HOME browser list. The base LoadRefreshItemsProvider gets its
 * LiveData from loadDataItemLiveData, passing the repository the inherited refreshListener.
 * mapDataItem turns each AutoPosts value into post items that all share one group title.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.mapper.orderedAutoPostsSource

private const val HOME_MEDIA_ITEM_ID = "HOME"

class HomeItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoPosts>(
    context,
    HOME_MEDIA_ITEM_ID,
    callback
) {

    override suspend fun loadDataItemLiveData(): LiveData<AutoPosts>? =
        autoRepository.getLatestPosts(refreshListener)

    override fun mapDataItem(dataItem: AutoPosts): List<MediaBrowserItem> {
        val posts = dataItem.list
        // Produces one item per post in list order; unlike the other post providers, no
        // PostSourceType is passed when building the source.
        return posts.map {
            PostBrowserItem(
                post = it,
                source = orderedAutoPostsSource(it, posts)
            ).apply {
                // The title is read from resources once per item, so every item in the list
                // carries the same group title.
                groupTitle = context.getString(R.string.bh_auto_up_next)
            }
        }
    }
}
