/*
 * Serves one browse request for a category. When onRequestComplete runs, it fetches that
 * category's items from the Listener and completes the waiting future with a LibraryResult item
 * list. Calling cancel() beforehand makes completion skip both the lookup and the future.
 */
package com.veldevex.bullhorn.media.catalog.browser.request

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import com.veldevex.bullhorn.media.catalog.browser.base.BrowserItemsRequest
import com.google.common.collect.ImmutableList

class MediaBrowserItemsRequest(
    category: String,
    private val listener: Listener,
    private val resultCallback: CallbackToFutureAdapter.Completer<LibraryResult<ImmutableList<MediaItem>>>?
) : BrowserItemsRequest(category) {

    /**
     * Once set, this flag is never cleared, so a cancelled request never completes its completer.
     */
    private var isCancelled = false

    fun cancel() {
        isCancelled = true
    }

    override fun onRequestQueued() {
        if (isCancelled) {
            return
        }
    }

    override fun onRequestComplete() {
        if (isCancelled) {
            return
        }
        val items = listener.getMediaItems(category)
        // The params argument is null. If the completer itself is null, the items are still
        // fetched but nobody receives them.
        resultCallback?.set(LibraryResult.ofItemList(items, null))
    }

    //----------------------------------------------
    //
    // Listener
    //
    //----------------------------------------------

    interface Listener {
        fun getMediaItems(category: String): List<MediaItem>
    }
}
