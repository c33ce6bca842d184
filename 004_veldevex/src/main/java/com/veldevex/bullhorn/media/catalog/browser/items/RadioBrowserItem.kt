/*
 * Turns an AutoRadio into a playable leaf with a title, subtitle, artwork and the radio's playback
 * URL. Because it is playable, toCompat combines radio.id with the category to form the media id.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.os.Bundle
import androidx.core.net.toUri
import androidx.media3.common.MediaMetadata
import com.veldevex.bullhorn.domain.auto.model.AutoRadio

class RadioBrowserItem(val radio: AutoRadio) : MediaBrowserItem(radio.id) {

    override val isPlayable = true

    /**
     * A null or empty pictureUrl gives no artwork.
     */
    override fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder) {
        builder
            .setIsBrowsable(false)
            .setIsPlayable(true)
            .setTitle(radio.title)
            .setSubtitle(radio.subtitle)
            .setArtworkUri(if (radio.pictureUrl.isNullOrEmpty()) null else radio.pictureUrl?.toUri())
    }

    override fun doRetrieveExtras(extras: Bundle) {
        // Uses hint value 2, as user entries do, where posts, menus and errors send 1.
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            2
        )
    }

    override fun getPlaybackUrl(): String? {
        return radio.playbackUrl
    }
}
