/*
 * Lists network channels as menu entries. The repository's channels LiveData is handed to
 * LoadRefreshItemsProvider, and each emitted list maps to menu items keyed by
 * MediaCategory.channel of the channel id. ChannelUserItemsProvider builds the same kind of key
 * for its selected channel.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider

internal class ChannelsItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<UserNetworkChannel>>(context, "CHANNELS", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<UserNetworkChannel>> {
        return autoRepository.getNetworkChannels()
    }

    override fun mapDataItem(dataItem: List<UserNetworkChannel>): List<MediaBrowserItem> {
        // One item per channel, in the emitted order and titled with the channel title; an empty
        // list gives an empty menu.
        return dataItem.map {
            MenuBrowserItem(MediaCategory.channel(it.id), it.title)
        }
    }

}
