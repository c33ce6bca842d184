/*
 * Describes a browsable menu entry with a title, an optional bitmap icon and no extras of its own.
 */
package com.veldevex.bullhorn.auto.browser.items

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

class MenuBrowserItem(mediaId: String,
                      private val title: String,
                      private val icon: Bitmap? = null)
    : MediaBrowserItem(mediaId) {

    override val mediaType: Int
        get() = MediaBrowserCompat.MediaItem.FLAG_BROWSABLE

    override fun doRetrieveMetadata(builder: MediaDescriptionCompat.Builder) {
        builder.setTitle(title)
        icon?.also {
            builder.setIconBitmap(it)
        }
    }

    /**
     * Left empty, so the extras hold only the category and group title keys set by the base class.
     */
    override fun doRetrieveExtras(extras: Bundle) {

    }
}
