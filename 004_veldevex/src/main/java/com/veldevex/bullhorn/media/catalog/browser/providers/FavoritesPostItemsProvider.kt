/*
 * Supplies the browser list of favorite posts. loadDataItemLiveData asks AutoRepository for a
 * LiveData of favorite AutoPost lists and passes it the inherited refreshListener. mapDataItem
 * turns each emitted list into PostBrowserItem entries. The id "FAVORITES_POSTS" is the same
 * string LibraryItemsProvider gives its favorites menu entry.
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

class FavoritesPostItemsProvider(context: Context,
                                 private val autoRepository: AutoRepository,
                                 callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoPost>>(context, "FAVORITES_POSTS", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoPost>> {
        return autoRepository.getFavoritesPosts(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoPost>): List<MediaBrowserItem> {
        return dataItem.map {
            // Each post's source is built from that post and the whole list, so a list of three
            // posts yields three sources that each see all three posts. No source type is passed
            // here, unlike the featured provider.
            val source = orderedAutoPostsSource(it, dataItem)
            PostBrowserItem(it, source)
        }
    }

}
