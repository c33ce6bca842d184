/*
 * Describes a user as a browsable entry whose media id is built by MediaCategory.user from the
 * user's id, with a title, picture and single-item content style hint.
 */
package com.veldevex.bullhorn.auto.browser.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.veldevex.bullhorn.auto.MediaCategory
import com.veldevex.bullhorn.domain.auto.model.AutoUser

open class UserBrowserItem(val user: AutoUser)
    : MediaBrowserItem(MediaCategory.user(user.id)) {

    override val mediaType: Int
        get() = MediaBrowserCompat.MediaItem.FLAG_BROWSABLE

    override fun doRetrieveMetadata(builder: MediaDescriptionCompat.Builder) {
        builder.setTitle(user.title)
        // A null or empty picture URL gives no icon URI.
        builder.setIconUri(user.pictureUrl?.run {
            if(isNotEmpty()) Uri.parse(this) else null
        })
    }

    override fun doRetrieveExtras(extras: Bundle) {
        extras.putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 2)
    }
}
