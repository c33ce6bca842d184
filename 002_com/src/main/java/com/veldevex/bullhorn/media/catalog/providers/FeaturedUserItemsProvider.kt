/*
 * Lists featured users as browser items under the FEATURED_USERS media id. The base
 * LoadRefreshItemsProvider obtains its LiveData from loadDataItemLiveData, which hands the
 * repository the inherited refreshListener. It then maps each emitted AutoUsers value through
 * mapDataItem.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUsers
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider

private const val FEATURED_USERS_MEDIA_ITEM_ID = "FEATURED_USERS"

class FeaturedUserItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoUsers>(
    context,
    FEATURED_USERS_MEDIA_ITEM_ID,
    callback
) {

    override suspend fun loadDataItemLiveData(): LiveData<AutoUsers>? =
        autoRepository.getFeaturedUsers(refreshListener)

    override fun mapDataItem(dataItem: AutoUsers): List<MediaBrowserItem> =
        dataItem.list.map {
            UserBrowserItem(user = it)
        }
}
