/*
 * Supplies the radio list for the car browser by asking the repository for a LiveData of radios
 * and turning each radio into a browser item. The provider's refreshListener is handed to the
 * repository call, and the playlist type is reported as Single.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoRadios
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.RadioBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.BaseItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider

class RadioItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoRadios>(
    context,
    "RADIO",
    callback
) {
    override fun getPlaylistType(): BaseItemsProvider.PlaylistType
        = BaseItemsProvider.PlaylistType.Single

    override suspend fun loadDataItemLiveData(): LiveData<AutoRadios>? {
        return autoRepository.getRadio(refreshListener)
    }

    /**
     * One item per radio, in list order; an empty list yields no items.
     */
    override fun mapDataItem(dataItem: AutoRadios): List<MediaBrowserItem> {
        return dataItem.list.map { RadioBrowserItem(it) }
    }
}
