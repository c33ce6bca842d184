/*
 * Supplies the radio list. loadDataItemLiveData returns AutoRepository's LiveData of AutoRadio
 * lists with refreshListener passed through, and mapDataItem wraps each entry in a
 * RadioBrowserItem. It is the only provider among these that overrides getPlaylistType.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.RadioBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.BaseItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider

class RadioItemsProvider(context: Context,
                         private val autoRepository: AutoRepository,
                         callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoRadio>>(context, "RADIO", callback) {

    override suspend fun loadDataItemLiveData() : LiveData<List<AutoRadio>> {
        return autoRepository.getRadio(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoRadio>) : List<MediaBrowserItem> {
        // Makes one RadioBrowserItem per radio entry, in list order. An empty list yields no
        // items.
        return dataItem.map { RadioBrowserItem(it) }
    }

    /**
     * Returns PlaylistType.Single in place of the base class's choice.
     */
    override fun getPlaylistType(): BaseItemsProvider.PlaylistType {
        return BaseItemsProvider.PlaylistType.Single
    }

}
