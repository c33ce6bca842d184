/*
 * Lets a browser items provider act as its own lifecycle owner, so LiveData observers bound to it
 * stay active from construction until doRelease. getPlaylist builds a play queue from the
 * provider's items, starting at a requested media id. Subclasses can override getPlaylistType to
 * limit that queue to the requested item alone.
 */
package com.veldevex.bullhorn.media.catalog.providers.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.base.BrowserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem

abstract class BaseItemsProvider(
    category: String,
    protected val callback: MediaCatalogCallback
) : BrowserItemsProvider<MediaBrowserItem>(category), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * The registry is moved straight to RESUMED, so observers registered with this owner receive
     * values right away. The events are sent in their lifecycle order.
     */
    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Taking the registry to DESTROYED makes LiveData drop every observer registered with this
     * owner.
     */
    override fun doRelease() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun doReset() = Unit

    /**
     * Subclasses return Single to keep a playlist to the one requested item.
     */
    open fun getPlaylistType(): PlaylistType = PlaylistType.Normal

    /**
     * Items before the first match are never included, and the matched item is added even when it
     * is not playable. With items [A playable, B not playable, C playable] and mediaId A, Normal
     * gives [A, C] and Single gives [A]. No match gives an empty list, and a repeated id adds each
     * copy.
     */
    override fun getPlaylist(mediaId: String): List<MediaBrowserItem> {
        val playlistItems = mutableListOf<MediaBrowserItem>()
        val type = getPlaylistType()
        var founded = false
        items.forEach {
            if (it.mediaId == mediaId) {
                playlistItems += it
                founded = true
            } else if (founded && type != PlaylistType.Single && it.isPlayable) {
                playlistItems += it
            }
        }
        return playlistItems
    }

    enum class PlaylistType {
        Normal, Single
    }
}
