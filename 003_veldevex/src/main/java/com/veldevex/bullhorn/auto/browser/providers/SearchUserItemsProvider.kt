/*
 * Supplies user search results for the "SEARCH_USERS" key, in the same way as the post search.
 * setQuery records a changed query and resets, loadData fetches users for it and snapshots the
 * LiveData's current value, and mapData wraps each user in a UserBrowserItem.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.UserBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser

class SearchUserItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback
) : LoadItemsProvider<SearchUserItemsProvider.Data>("SEARCH_USERS", callback) {

    data class Data(val users: List<AutoUser>)

    private var query: String? = null

    fun setQuery(query: String?) {
        // Only a different query triggers a reset; calling again with the same string or null
        // keeps the loaded results.
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    override suspend fun loadData(): Data {
        autoRepository.getSearchUsers(query).let { ld ->
            addDataObserver(ld) { u, d -> d.copy(users = u) }
            return Data(
                users = ld.value.orEmpty()
            )
        }
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        return mutableListOf<MediaBrowserItem>().also { list ->
            list.addAll(data.users.map { UserBrowserItem(it) })
        }
    }
}
