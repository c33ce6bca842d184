/*
 * Serves the fixed top level of the car browser: four menu entries, HOME, BROWSE, LIBRARY and
 * RADIO, each with a title and an icon URI. The list is built once when the provider is created
 * and handed back unchanged on every request, so there is no loading step and no state to clear.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.BaseItemsProvider
import com.veldevex.bullhorn.utils.ResourceUtils

class RootItemsProvider(context: Context, callback: MediaCatalogCallback)
    : BaseItemsProvider("AUTO:ROOT", callback) {

    /**
     * Titles and icon URIs are resolved from the constructor's context at this point and kept, not
     * looked up again on each request.
     */
    private val menuItems = mutableListOf(
        MenuBrowserItem(
            mediaId = "HOME",
            title = context.getString(R.string.bh_auto_root_home),
            iconUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_home)
        ),
        MenuBrowserItem(
            mediaId = "BROWSE",
            title = context.getString(R.string.bh_auto_root_browse),
            iconUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_room)
        ),
        MenuBrowserItem(
            mediaId = "LIBRARY",
            title = context.getString(R.string.bh_auto_root_library),
            iconUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_library)
        ),
        MenuBrowserItem(
            mediaId = "RADIO",
            title = context.getString(R.string.bh_auto_root_radio),
            iconUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_radio)
        )
    )

    override fun doRequestItems() {
        onRequestComplete(menuItems)
    }

    override fun doReset() {
        //nothing to reset
    }
}
