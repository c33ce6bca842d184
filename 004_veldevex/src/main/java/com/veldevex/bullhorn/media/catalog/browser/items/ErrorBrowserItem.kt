/*
 * Builds a catalog entry that can be neither browsed nor played, showing a title, an optional
 * message and a fixed error icon as artwork.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.os.Bundle
import androidx.media3.common.MediaMetadata
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.ResourceUtils

/**
 * Every instance uses the media id "ERROR_ID", so two error entries in one list share an id and a
 * uuid.
 */
class ErrorBrowserItem(
    private val title: String,
    private val message: String?
) : MediaBrowserItem("ERROR_ID") {

    override val isPlayable = false

    override fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder) {
        // A null message leaves the subtitle empty.
        builder
            .setIsBrowsable(false)
            .setIsPlayable(false)
            .setTitle(title)
            .setSubtitle(message)
            .setArtworkUri(ResourceUtils.imageResToUri(context, R.drawable.bh_ic_load_error_white))
    }

    override fun doRetrieveExtras(extras: Bundle) {
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
    }
}
