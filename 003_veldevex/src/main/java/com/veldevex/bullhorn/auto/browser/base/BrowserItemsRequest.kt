/*
 * Carries the category key and gets queued and completed callbacks from the loader.
 */
package com.veldevex.bullhorn.auto.browser.base

abstract class BrowserItemsRequest(val category: String) {
    abstract fun onRequestQueued()
    abstract fun onRequestComplete()
}
