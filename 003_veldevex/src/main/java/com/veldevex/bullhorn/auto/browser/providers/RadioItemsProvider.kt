/*
 * Supplies the radio entries under the "RADIO" key: loadData fetches them from the repository, and
 * mapData wraps each one in a RadioBrowserItem, keeping their order.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.RadioBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoRadio

class RadioItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback
) : LoadItemsProvider<RadioItemsProvider.Data>("RADIO", callback) {

    data class Data(val radios: List<AutoRadio>)

    override suspend fun loadData(): Data {
        autoRepository.getRadio().let { ld ->
            addDataObserver(ld) { r, d -> d.copy(radios = r) }
            return Data(
                radios = ld.value.orEmpty()
            )
        }
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        return mutableListOf<MediaBrowserItem>().also { list ->
            list.addAll(data.radios.map { RadioBrowserItem(it) })
        }
    }
}
