/*
 * Builds the top-level browse list: loadData fetches the network channels from the repository and
 * registers that LiveData through addDataObserver, and mapData turns each channel in the resulting
 * Data into a menu item keyed by its channel category and titled with its title.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.MediaCategory
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoNetworkChannel

class BrowseItemsProvider(
        private val autoRepository: AutoRepository,
        callback: MediaBrowserCallback
) : LoadItemsProvider<BrowseItemsProvider.Data>("BROWSE", callback) {

    override suspend fun loadData(): Data? {
        val channelsLiveData = autoRepository.getNetworkChannels().also {
            // The update lambda copies only the channels field into the current Data.
            addDataObserver(it) { value, data -> data.copy(channels = value) }
        }

        // The value is read once here; if the LiveData has not emitted yet it is null, and the
        // first Data holds an empty list.
        return Data(channelsLiveData.value.orEmpty())
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val mediaItems = mutableListOf<MediaBrowserItem>()

        // Add Channels
        mediaItems.addAll(data.channels.map {
            MenuBrowserItem(MediaCategory.channel(it.id), it.title)
        })

        return mediaItems
    }

    data class Data(val channels: List<AutoNetworkChannel>)

}
