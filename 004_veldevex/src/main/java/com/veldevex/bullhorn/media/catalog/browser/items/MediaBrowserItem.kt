/*
 * Base class for catalog entries. toCompat asks the subclass for metadata and extras, adds the
 * category and group-title hints, then builds a Media3 MediaItem and caches it. isPlayable decides
 * whether the outgoing id is combined with the category. getPlaybackUrl returns null unless
 * overridden, which gives an item with no URI.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.os.Bundle
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.veldevex.bullhorn.media.catalog.browser.base.BrowserItem
import com.veldevex.bullhorn.media.model.CatalogMediaId

abstract class MediaBrowserItem(val mediaId: String) : BrowserItem {
    companion object {
        /**
         * Extras key that carries the category passed to toCompat inside the item's metadata.
         */
        const val EXTRA_CATEGORY = "_MEDIA_CATEGORY_"
    }

    /**
     * Set this before toCompat for it to become the group-title hint; null adds nothing.
     */
    var groupTitle: String? = null

    override val uuid: String
        get() = mediaId

    /**
     * Holds the item from the latest toCompat call; it is null until the first call and replaced
     * on each later one.
     */
    var mediaItem: MediaItem? = null
        private set

    abstract val isPlayable: Boolean


    fun toCompat(context: Context, category: String? = null) : MediaItem {
        val metadata = MediaMetadata.Builder()
        retrieveMetadata(context, category, metadata)
        val mData = metadata.build()

        // Only playable items get the combined id from CatalogMediaId.create, and category may be
        // null here; browsable items keep mediaId unchanged.
        val mId = if (isPlayable) CatalogMediaId.create(mediaId, category) else mediaId

        val item = MediaItem.Builder()
            .setMediaId(mId)
            .setUri(getPlaybackUrl()?.toUri())
            .setMediaMetadata(mData)
            .build()

        mediaItem = item
        return item
    }


    private fun retrieveMetadata(
        context: Context, category: String?,
        metadata: MediaMetadata.Builder
    ) {

        doRetrieveMetadata(context, metadata)

        // The Bundle is fresh on every call. doRetrieveExtras runs after the base keys, so a
        // subclass writing the same key overwrites them.
        val extras = Bundle()
        if (category != null) {
            extras.putString(EXTRA_CATEGORY, category)
        }

        if (groupTitle != null) {
            extras.putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", groupTitle)
        }
        doRetrieveExtras(extras)

        metadata.setExtras(extras)
    }

    abstract fun doRetrieveExtras(extras: Bundle)
    abstract fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder)

    protected open fun getPlaybackUrl(): String? {
        return null
    }
}
