/*
 * Supplies the featured users list. loadDataItemLiveData returns AutoRepository's LiveData of
 * AutoUser lists and passes it refreshListener. mapDataItem turns each emitted list into
 * UserBrowserItem entries. "FEATURED_USERS" matches the menu id that LibraryItemsProvider always
 * adds.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider

class FeaturedUserItemsProvider(context: Context,
                                private val autoRepository: AutoRepository,
                                callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoUser>>(context, "FEATURED_USERS", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoUser>> {
        return autoRepository.getFeaturedUsers(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoUser>): List<MediaBrowserItem> {
        // Makes one UserBrowserItem per user, in list order. An empty list yields an empty browser
        // list.
        return dataItem.map { UserBrowserItem(it) }
    }

}
