/*
 * Builds the library submenu for the car browser, whose entries depend on whether the user is
 * logged in. loadData reads the current login state from the repository into a Data value and
 * registers an observer that copies later login values into it. mapData then turns that Data into
 * an ordered list of menu items.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadItemsProvider

class LibraryItemsProvider(
    private val context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadItemsProvider<LibraryItemsProvider.Data>(
    "LIBRARY",
    callback
) {
    data class Data(val isLogged: Boolean)

    override suspend fun loadData(): Data {
        val isLoggedLiveData = autoRepository.isLoggedLiveData()
        // Keep the login state in the loaded data up to date
        addDataObserver1(isLoggedLiveData) { value, data -> data.copy(isLogged = value) }
        /**
         * If the LiveData has not produced a value yet, the state counts as logged out.
         */
        return Data(isLoggedLiveData.value ?: false)
    }

    /**
     * The order is fixed. Logged in gives five entries: DOWNLOADS, FOLLOWED_USERS, FEATURED_USERS,
     * FEATURED_POSTS, FAVORITES_POSTS. Logged out gives three, without the followed and favorites
     * entries.
     */
    override fun mapData(data: Data): List<MediaBrowserItem> = mutableListOf<MediaBrowserItem>().apply {
        add(MenuBrowserItem(
            mediaId = "DOWNLOADS",
            title = context.getString(R.string.bh_auto_root_downloads)
        ))

        if (data.isLogged) {
            add(MenuBrowserItem(
                mediaId = "FOLLOWED_USERS",
                title = context.getString(R.string.bh_auto_followed_podcasts)
            ))
        }

        add(MenuBrowserItem(
            mediaId = "FEATURED_USERS",
            title = context.getString(R.string.bh_auto_featured_podcasts)
        ))

        add(MenuBrowserItem(
            mediaId = "FEATURED_POSTS",
            title = context.getString(R.string.bh_auto_featured_episodes)
        ))

        if (data.isLogged) {
            add(MenuBrowserItem(
                mediaId = "FAVORITES_POSTS",
                title = context.getString(R.string.bh_auto_favorites)
            ))
        }
    }
}
