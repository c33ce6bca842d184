/*
 * Supplies the fixed top-level browse menu: two entries, channels and categories, with titles read
 * from string resources when the provider is built.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.BaseItemsProvider

internal class BrowseItemsProvider(
    context: Context, callback: MediaCatalogCallback
) : BaseItemsProvider("BROWSE", callback) {

    private val menuItems = mutableListOf(
        MenuBrowserItem("CHANNELS", context.getString(R.string.bh_auto_auto_channels)),
        MenuBrowserItem("CATEGORIES", context.getString(R.string.bh_auto_auto_categories))
    )
    /**
     * Completes at once with the list built in the constructor; nothing is loaded.
     */
    override fun doRequestItems() {
        onRequestComplete(menuItems)
    }

    /**
     * Nothing beyond the constructor-built list is held, so there is nothing to clear.
     */
    override fun doReset() {

    }

}
