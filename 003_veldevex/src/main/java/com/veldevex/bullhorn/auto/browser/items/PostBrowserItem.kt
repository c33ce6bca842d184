/*
 * Describes a playable post by mapping its title, subtitle, description and picture onto the
 * browser description, and flags whether it is downloaded.
 */
package com.veldevex.bullhorn.auto.browser.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.PostsSource

open class PostBrowserItem(val post: AutoPost, val source: PostsSource) : MediaBrowserItem(post.id) {

    override val mediaType: Int
        get() = MediaBrowserCompat.MediaItem.FLAG_PLAYABLE

    override fun doRetrieveMetadata(builder: MediaDescriptionCompat.Builder) {
        builder.setTitle(post.title)
        builder.setSubtitle(post.subtitle)
        builder.setDescription(post.description)
        // A null or empty picture URL yields a null icon URI instead of parsing an empty string.
        builder.setIconUri(post.pictureUrl?.run {
            if(isNotEmpty()) Uri.parse(this) else null
        })
    }

    override fun doRetrieveExtras(extras: Bundle) {
        // Only two statuses are used: a downloaded post reports STATUS_DOWNLOADED, and any other
        // post reports STATUS_NOT_DOWNLOADED.
        extras.putLong(MediaDescriptionCompat.EXTRA_DOWNLOAD_STATUS,
                if(post.isDownloaded) MediaDescriptionCompat.STATUS_DOWNLOADED
                else                  MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
    }
}
