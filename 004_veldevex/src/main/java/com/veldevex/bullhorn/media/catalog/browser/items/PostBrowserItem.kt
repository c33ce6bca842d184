/*
 * Turns an AutoPost into a playable leaf. Its text fields, duration and picture fill the metadata,
 * and its playback URL becomes the item URI. A download-status extra mirrors isDownloaded. source
 * is only stored here as a public property, and the class is open for subclasses.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.os.Bundle
import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.PostsSource

open class PostBrowserItem(val post: AutoPost, val source: PostsSource) : MediaBrowserItem(post.id) {

    override val isPlayable = true

    /**
     * The post subtitle fills both artist and subtitle. A null or empty pictureUrl yields no
     * artwork rather than an empty URI.
     */
    override fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder) {
        builder
            .setIsBrowsable(false)
            .setIsPlayable(true)
            .setArtist(post.subtitle)
            .setTitle(post.title)
            .setSubtitle(post.subtitle)
            .setDescription(post.description)
            .setDurationMs(post.durationMs)
            .setArtworkUri(if (post.pictureUrl.isNullOrEmpty()) null else post.pictureUrl?.toUri())
    }

    @OptIn(UnstableApi::class)
    override fun doRetrieveExtras(extras: Bundle) {
        // Hint value 1 matches menu and error entries; radio and user entries send 2.
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )

        // 2 = downloaded, 0 = not downloaded
        val download = if (post.isDownloaded)
            2L
        else
            0L
        // Written as a long under the platform download-status key.
        extras.putLong("android.media.extra.DOWNLOAD_STATUS", download)
    }

    /**
     * A null URL here makes toCompat build the item without a URI.
     */
    override fun getPlaybackUrl(): String? {
        return post.playbackUrl
    }
}
