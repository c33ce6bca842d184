/*
 * Describes a browsable menu node that cannot be played, with an id, title and optional icon
 * supplied by the caller; it never has a playback URI.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaMetadata

class MenuBrowserItem(
    mediaId: String, private val title: String,
    private val iconUri: Uri? = null
) : MediaBrowserItem(mediaId) {

    override val isPlayable = false

    /**
     * When iconUri is null, the entry is built without artwork.
     */
    override fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder) {
        builder
            .setIsBrowsable(true)
            .setIsPlayable(false)
            .setTitle(title)
            .setArtworkUri(iconUri)
    }

    /**
     * Sends the same single-item hint value, 1, as post and error entries.
     */
    override fun doRetrieveExtras(extras: Bundle) {
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
    }
}
