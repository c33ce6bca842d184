/*
 * Presents a user as a browsable folder whose media id comes from MediaCategory.user applied to
 * user.id. Since it is not playable, toCompat sends that id unchanged and attaches no URI.
 */
package com.veldevex.bullhorn.media.catalog.browser.items

import android.content.Context
import android.os.Bundle
import androidx.core.net.toUri
import androidx.media3.common.MediaMetadata
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.media.catalog.MediaCategory

open class UserBrowserItem(val user: AutoUser) :
    MediaBrowserItem(MediaCategory.user(user.id)) {

    override val isPlayable = false

    /**
     * A null or empty pictureUrl leaves the entry without artwork instead of an empty URI.
     */
    override fun doRetrieveMetadata(context: Context, builder: MediaMetadata.Builder) {

        builder
            .setIsBrowsable(true)
            .setIsPlayable(false)
            .setTitle(user.title)
            .setArtworkUri(if (user.pictureUrl.isNullOrEmpty()) null else user.pictureUrl?.toUri())
    }

    override fun doRetrieveExtras(extras: Bundle) {
        // Same hint value as radio entries, differing from the 1 used by posts and menus.
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            2
        )
    }
}
