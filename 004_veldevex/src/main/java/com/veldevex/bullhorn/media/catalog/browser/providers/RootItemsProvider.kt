/*
 * Supplies the fixed top-level menu under the "AUTO:ROOT" category. Four menu entries are built
 * once at construction and passed to onRequestComplete whenever items are requested. Titles and
 * icon URIs are resolved from the given Context at that point, so they follow the resources in
 * effect when the provider is created.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.BaseItemsProvider
import com.veldevex.bullhorn.utils.ResourceUtils

/**
 * Provides root auto items.
 */
class RootItemsProvider(
        context: Context,
        callback: MediaCatalogCallback
) : BaseItemsProvider("AUTO:ROOT", callback) {

    /**
     * The list order is the order handed on: HOME, BROWSE, LIBRARY, RADIO. Each id is a fixed
     * string, while each title comes from a string resource.
     */
    private val menuItems = mutableListOf(
            MenuBrowserItem(
                    id = "HOME",
                    title = context.getString(R.string.bh_auto_root_home),
                    imageUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_home)
            ),
            MenuBrowserItem(
                    id = "BROWSE",
                    title = context.getString(R.string.bh_auto_root_browse),
                    imageUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_room)
            ),
            MenuBrowserItem(
                    id = "LIBRARY",
                    title = context.getString(R.string.bh_auto_root_library),
                    imageUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_library)
            ),
            MenuBrowserItem(
                    id = "RADIO",
                    title = context.getString(R.string.bh_auto_root_radio),
                    imageUri = ResourceUtils.imageResToUri(context, R.drawable.bh_ic_auto_radio)
            )
    )

    /**
     * Completes at once with the same prebuilt list on every request, and no loading step runs.
     */
    override fun doRequestItems() {
        onRequestComplete(menuItems)
    }

    override fun doReset() {
        // Nothing to do
    }
}
