/*
 * Links items providers to a browser by listening to each provider's state and queueing requests
 * while a provider loads. When a provider reaches complete or failed, its items replace the
 * browser's list for that category, and the requests queued for that category are completed. A
 * request completes at once when no provider matches, or when the provider is complete and its
 * items are not obsolete.
 */
package com.veldevex.bullhorn.auto.browser.base

import com.telvovia.commonlib.utils.Assert

class BrowserItemsLoader<T : BrowserItem>(val browser: Browser<T>) {

    private val itemsProviders: MutableMap<String, BrowserItemsProvider<T>> = HashMap()
    private val pendingRequests = ArrayList<BrowserItemsRequest>()

    fun registerItemsProvider(provider: BrowserItemsProvider<T>) {
        // Unregistering first detaches the old listener and completes any requests queued for the
        // category.
        unregisterItemsProvider(provider.category)
        provider.addListener(this.itemsProviderListener)
        this.itemsProviders[provider.category] = provider
    }

    fun unregisterItemsProvider(category: String) {
        this.findItemsProvider(category)?.removeListener(this.itemsProviderListener)
        this.itemsProviders.remove(category)
        completeRequests(category)
    }

    fun findItemsProvider(category: String): BrowserItemsProvider<T>? {
        return this.itemsProviders[category]
    }

    fun requestItems(request: BrowserItemsRequest) {
        val category = request.category
        val provider = findItemsProvider(category)
        if (provider != null) {
            // The request is queued before loading starts because a provider that finishes
            // synchronously calls the listener inside requestItems, which would otherwise leave
            // this request in the queue.
            when (provider.state) {
                BrowserItemsProvider.STATE_IDLE, BrowserItemsProvider.STATE_FAILED -> {
                    enqueueRequest(request)
                    provider.requestItems()
                }
                BrowserItemsProvider.STATE_IN_PROGRESS -> {
                    enqueueRequest(request)
                }
                BrowserItemsProvider.STATE_COMPLETE -> {
                    if (provider.itemsObsolete()) {
                        enqueueRequest(request)
                        provider.requestItems()
                    } else {
                        request.onRequestComplete()
                    }
                }
                else -> {
                    Assert.ASSERT()
                    request.onRequestComplete()
                }
            }
        } else {
            request.onRequestComplete()
        }
    }

    fun releaseItems() {
        itemsProviders.values.forEach {
            it.release()
        }
    }

    private fun enqueueRequest(request: BrowserItemsRequest) {
        // Matches by equals, so the same request asked for twice is queued and notified once.
        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request)
            request.onRequestQueued()
        }
    }

    // Takes all pending requests of the category out of the queue and completes them
    private fun completeRequests(category: String) {
        if (pendingRequests.size > 0) {
            val complete = ArrayList<BrowserItemsRequest>()
            // Scanning from the end keeps removeAt from shifting unvisited indexes, and the second
            // loop restores queue order. For queue [A(x), B(y), C(x)] and category x, complete is
            // [C, A], so A completes before C.
            for (i in (pendingRequests.size - 1) downTo 0) {
                if (pendingRequests[i].category == category) {
                    complete.add(pendingRequests.removeAt(i))
                }
            }
            for (i in (complete.size - 1) downTo 0) {
                complete[i].onRequestComplete()
            }
        }
    }

    private val itemsProviderListener = object : BrowserItemsProvider.Listener<T> {
        override fun onStateChanged(provider: BrowserItemsProvider<T>, state: Int) {
            when (state) {
                BrowserItemsProvider.STATE_COMPLETE, BrowserItemsProvider.STATE_FAILED -> {
                    val category = provider.category
                    // Empty after a failure, so the browser's items for the category are cleared;
                    // replaceItems copies it.
                    val items = provider.items
                    browser.replaceItems(category, items)
                    completeRequests(category)
                }
                else -> {}
            }
        }
    }
}
