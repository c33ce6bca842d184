/*
 * A category request that a loader notifies when it is queued and when it completes.
 */
package com.veldevex.bullhorn.media.catalog.browser.base

abstract class BrowserItemsRequest(val category: String) {
    abstract fun onRequestQueued()
    abstract fun onRequestComplete()
}
