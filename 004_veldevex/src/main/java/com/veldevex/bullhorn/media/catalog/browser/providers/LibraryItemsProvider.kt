/*
 * Builds the static library menu. loadData reads the current login state from AutoRepository into
 * a Data snapshot and registers an updater so later login changes produce a new Data. mapData then
 * turns a Data into MenuBrowserItem entries whose ids match the ids of the other providers here.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadItemsProvider

class LibraryItemsProvider(
        private val context: Context,
        private val autoRepository: AutoRepository,
        callback: MediaCatalogCallback
) : LoadItemsProvider<LibraryItemsProvider.Data>("LIBRARY", callback) {

    /**
     * Holds only the login flag. mapData reads this value to decide which menu entries appear.
     */
    data class Data(val isLogged: Boolean)

    override suspend fun loadData(): Data {
        /**
         * The updater lambda copies the current Data with the newly observed login value rather
         * than building a fresh Data.
         */
        val isLoggedLiveData: LiveData<Boolean> = autoRepository.isLoggedLiveData().also { liveData ->
            addDataObserver1(liveData) { value, data ->
                data.copy(isLogged = value)
            }
        }
        /**
         * The value is null until the LiveData has emitted. It then falls back to false, so the
         * first menu shows the logged-out entries.
         */
        return Data(isLoggedLiveData.value ?: false)
    }

    /**
     * Logged in gives five entries in this order: DOWNLOADS, FOLLOWED_USERS, FEATURED_USERS,
     * FEATURED_POSTS, FAVORITES_POSTS. Logged out drops the two gated ones and leaves three.
     */
    override fun mapData(data: Data): List<MediaBrowserItem> {
        val list = mutableListOf<MediaBrowserItem>()
        list.add(MenuBrowserItem("DOWNLOADS", context.getString(R.string.bh_auto_root_downloads)))
        if (data.isLogged) {
            list.add(MenuBrowserItem("FOLLOWED_USERS", context.getString(R.string.bh_auto_followed_podcasts)))
        }
        list.add(MenuBrowserItem("FEATURED_USERS", context.getString(R.string.bh_auto_featured_podcasts)))
        list.add(MenuBrowserItem("FEATURED_POSTS", context.getString(R.string.bh_auto_featured_episodes)))
        if (data.isLogged) {
            list.add(MenuBrowserItem("FAVORITES_POSTS", context.getString(R.string.bh_auto_favorites)))
        }
        return list
    }

}
