/*
 * Loads user search results for the car browser: setQuery records the search text, a change resets
 * the provider, and each returned user becomes one browser item.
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

class SearchUserItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoUsers>(
    context,
    "SEARCH_USERS",
    callback
) {
    private var query: String? = null

    fun setQuery(query: String?) {
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    /**
     * The query goes to the repository as is, even when null, and unlike the radio and user-post
     * providers no refreshListener is passed.
     */
    override suspend fun loadDataItemLiveData(): LiveData<AutoUsers>? {
        return autoRepository.getSearchUsers(query)
    }

    override fun mapDataItem(dataItem: AutoUsers): List<MediaBrowserItem> {
        return dataItem.list.map { UserBrowserItem(it) }
    }
}
