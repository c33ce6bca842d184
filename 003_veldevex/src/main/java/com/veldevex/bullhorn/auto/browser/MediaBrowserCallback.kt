/*
 * Lets the browser ask for a category refresh and start playing an item.
 */
package com.veldevex.bullhorn.auto.browser

import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem

interface MediaBrowserCallback {
    fun requestInvalidate(category: String)
    fun onPlayMedia(item: MediaBrowserItem)
}
