/*
 * Searches users for the current query through the repository, and each returned user becomes one
 * browser item under the "SEARCH_USERS" category.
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

/**
 * Provides search users items.
 */
class SearchUserItemsProvider(
        context: Context,
        private val autoRepository: AutoRepository,
        callback: MediaCatalogCallback
) : LoadRefreshItemsProvider(context, "SEARCH_USERS", callback) {

    private var query: String? = null

    fun setQuery(query: String?) {
        // reset() runs only when the query differs from the stored one, and that includes a change
        // to or from null.
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoUser>>? {
        // There is no null check here, so a null query reaches the repository as is.
        return autoRepository.getSearchUsers(query)
    }

    override fun mapDataItem(dataItem: List<AutoUser>): List<MediaBrowserItem> {
        // Maps one to one and keeps the repository's order. Unlike post items, no list-wide source
        // is attached.
        return dataItem.map { user ->
            UserBrowserItem(user)
        }
    }
}
