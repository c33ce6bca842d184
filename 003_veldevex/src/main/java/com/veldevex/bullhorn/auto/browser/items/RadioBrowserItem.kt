/*
 * Describes a playable radio entry with a title, subtitle and picture, plus a single-item content
 * style hint in its extras.
 */
package com.veldevex.bullhorn.auto.browser.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.veldevex.bullhorn.domain.auto.model.AutoRadio

class RadioBrowserItem(val radio: AutoRadio) : MediaBrowserItem(radio.id) {

    override val mediaType: Int
        get() = MediaBrowserCompat.MediaItem.FLAG_PLAYABLE

    override fun doRetrieveMetadata(builder: MediaDescriptionCompat.Builder) {
        builder.setTitle(radio.title)
        builder.setSubtitle(radio.subtitle)
        // A null or empty picture URL leaves the icon URI null.
        builder.setIconUri(radio.pictureUrl?.run {
            if(isNotEmpty()) Uri.parse(this) else null
        })
    }

    override fun doRetrieveExtras(extras: Bundle) {
        // Written after the base keys, so it shares the bundle with any category and group title.
        extras.putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 2)
    }
}
