/*
 * Supplies the home list of latest posts. loadDataItemLiveData gets a LiveData of AutoPost lists
 * from AutoRepository.getLatestPosts, with refreshListener passed through. mapDataItem wraps each
 * post in a PostBrowserItem with a source spanning the whole list and sets a group title on each
 * item.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

class HomeItemsProvider(context: Context,
                        private val autoRepository: AutoRepository,
                        callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoPost>>(context, "HOME", callback) {

    override suspend fun loadDataItemLiveData() : LiveData<List<AutoPost>> {
        return autoRepository.getLatestPosts(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoPost>) : List<MediaBrowserItem> {
        return dataItem.map {
            val source = orderedAutoPostsSource(it, dataItem)
            // context here is the property held by the base class, because the constructor
            // parameter is not declared as a val.
            PostBrowserItem(it, source).apply {
                // Every item gets the same groupTitle string, read from resources once per item.
                groupTitle = context.getString(R.string.bh_auto_up_next)
            }
        }
    }

}
