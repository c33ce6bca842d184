/*
 * Connects per-category providers to a Browser. A request starts or waits on its category's
 * provider, and when that provider completes or fails, its items replace the category in the
 * browser and all queued requests for that category complete. Requests with no provider, or whose
 * provider's items are still current, complete at once.
 */
package com.veldevex.bullhorn.media.catalog.browser.base

class BrowserItemsLoader<T : BrowserItem>(
    val browser: Browser<T>
) {
    private val itemsProviders = HashMap<String, BrowserItemsProvider<T>>()
    private val pendingRequests = mutableListOf<BrowserItemsRequest>()

    /**
     * On failure the provider's items have been cleared, so the category is emptied in the browser
     * rather than left holding stale items.
     */
    private val itemsProviderListener = object : BrowserItemsProvider.Listener<T> {
        override fun onStateChanged(provider: BrowserItemsProvider<T>, state: Int) {
            when (state) {
                BrowserItemsProvider.STATE_COMPLETE,
                BrowserItemsProvider.STATE_FAILED -> {
                    val category = provider.category
                    val items = provider.items
                    browser.replaceItems(category, items)
                    completeRequests(category)
                }
            }
        }
    }

    fun registerItemsProvider(provider: BrowserItemsProvider<T>) {
        // Detaches any earlier provider for this category first, which also completes that
        // provider's waiting requests.
        unregisterItemsProvider(provider.category)
        provider.addListener(itemsProviderListener)
        itemsProviders[provider.category] = provider
    }

    fun unregisterItemsProvider(category: String) {
        findItemsProvider(category)?.let { provider ->
            provider.removeListener(itemsProviderListener)
        }
        itemsProviders.remove(category)
        completeRequests(category)
    }

    fun findItemsProvider(category: String): BrowserItemsProvider<T>? {
        return itemsProviders[category]
    }

    fun requestItems(request: BrowserItemsRequest) {
        val provider = findItemsProvider(request.category)
        if (provider != null) {
            when (provider.state) {
                BrowserItemsProvider.STATE_IDLE,
                BrowserItemsProvider.STATE_FAILED -> {
                    // The request is queued before loading starts because a provider that finishes
                    // synchronously reports completion during requestItems, and only queued
                    // requests get completed.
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
                    request.onRequestComplete()
                }
            }
        } else {
            request.onRequestComplete()
        }
    }

    fun releaseItems() {
        itemsProviders.values.forEach { provider -> provider.release() }
    }

    private fun enqueueRequest(request: BrowserItemsRequest) {
        // Matching uses equals, so a request that is already waiting is neither added again nor
        // told a second time that it was queued.
        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request)
            request.onRequestQueued()
        }
    }

    private fun completeRequests(category: String) {
        if (pendingRequests.isNotEmpty()) {
            val completedRequests = mutableListOf<BrowserItemsRequest>()
            for (i in pendingRequests.size - 1 downTo 0) {
                if (pendingRequests[i].category == category) {
                    completedRequests.add(pendingRequests.removeAt(i))
                }
            }

            // Removal walked backwards and so reversed the order; walking back again completes
            // requests in queue order, e.g. A,B,C is collected as C,B,A and completed as A,B,C.
            for (i in completedRequests.size - 1 downTo 0) {
                completedRequests[i].onRequestComplete()
            }
        }
    }
}
