/*
 * Serves the fixed top-level menu of the car browser. Four MenuBrowserItems (home, browse,
 * library, radio) are built once when the provider is constructed, each with a localized title and
 * an accent-tinted icon. Every request is answered at once with that same list.
 */
package com.veldevex.bullhorn.auto.browser.providers

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.BaseItemsProvider
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.telvovia.commonlib.utils.ResourcesUtils

class RootItemsProvider(
    context: Context,
    callback: MediaBrowserCallback
) : BaseItemsProvider("AUTO:ROOT", callback) {

    /**
     * Built during construction, so context is only read here and is not kept. Items are added in
     * the order they are returned. The RADIO mediaId equals the key that RadioItemsProvider passes
     * to its base.
     */
    private val menuItems = mutableListOf<MenuBrowserItem>().also { list ->
        list.add(
            MenuBrowserItem(
                mediaId = "HOME",
                title = context.getString(R.string.auto_root_home),
                bitmap = getBitmap(context, R.drawable.ic_auto_home)
            )
        )
        list.add(
            MenuBrowserItem(
                mediaId = "BROWSE",
                title = context.getString(R.string.auto_root_browse),
                bitmap = getBitmap(context, R.drawable.ic_auto_room)
            )
        )
        list.add(
            MenuBrowserItem(
                mediaId = "LIBRARY",
                title = context.getString(R.string.auto_root_library),
                bitmap = getBitmap(context, R.drawable.ic_auto_library)
            )
        )
        list.add(
            MenuBrowserItem(
                mediaId = "RADIO",
                title = context.getString(R.string.auto_root_radio),
                bitmap = getBitmap(context, R.drawable.ic_auto_radio)
            )
        )
    }

    /**
     * There is no loading step: each call passes the prebuilt list straight to onRequestComplete.
     */
    override fun doRequestItems() = onRequestComplete(menuItems)

    /**
     * There is nothing to clear, since the menu never changes after construction.
     */
    override fun doReset() {}

    // Loads the drawable as a bitmap tinted with the theme accent color
    private fun getBitmap(context: Context, @DrawableRes id: Int): Bitmap {
        val color = context.resolveColorAttribute(R.attr.bhColorAccent)
        return ResourcesUtils.getBitmap(context, id, true, color)
    }
}
