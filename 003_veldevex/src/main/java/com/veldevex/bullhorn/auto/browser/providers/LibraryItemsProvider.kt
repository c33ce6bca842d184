/*
 * Serves a fixed library menu of five MenuBrowserItem entries. Each entry's category string names
 * another browser section, and its title comes from a string resource. The list and its titles are
 * resolved once at construction, and doRequestItems returns that same list on every request
 * without loading anything.
 */
package com.veldevex.bullhorn.auto.browser.providers

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.BaseItemsProvider

class LibraryItemsProvider(
    context: Context,
    callback: MediaBrowserCallback,
) : BaseItemsProvider(
    "LIBRARY",
    callback
) {
    private val menuItems = mutableListOf<MenuBrowserItem>().apply {
        add(MenuBrowserItem(
            category = "DOWNLOADS",
            title = context.getString(R.string.auto_root_downloads)
        ))
        // This category matches the key that FollowedUserItemsProvider passes to its base class.
        add(MenuBrowserItem(
            category = "FOLLOWED_USERS",
            title = context.getString(R.string.auto_followed_podcasts)
        ))
        add(MenuBrowserItem(
            category = "FEATURED_USERS",
            title = context.getString(R.string.auto_featured_podcasts)
        ))
        add(MenuBrowserItem(
            category = "FEATURED_POSTS",
            title = context.getString(R.string.auto_featured_episodes)
        ))
        add(MenuBrowserItem(
            category = "FAVORITES_POSTS",
            title = context.getString(R.string.auto_favorites)
        ))
    }

    override fun doRequestItems() {
        onRequestComplete(menuItems)
    }

    /**
     * The fixed menu is the only state, so a reset has nothing to clear.
     */
    override fun doReset() {
        return
    }
}
