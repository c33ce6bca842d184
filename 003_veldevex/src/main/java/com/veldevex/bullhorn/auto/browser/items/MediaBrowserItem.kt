/*
 * Builds the MediaItem that a media browser returns for one entry, with subclasses supplying the
 * title, icon, extras and browsable or playable flag. toCompat fills a fresh builder with the id,
 * then the subclass metadata, then an extras bundle, and builds the item from them.
 */
package com.veldevex.bullhorn.auto.browser.items

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.veldevex.bullhorn.auto.browser.base.BrowserItem

abstract class MediaBrowserItem(val mediaId: String) : BrowserItem {

    companion object {
        //Metadata bundle extras
        const val EXTRA_CATEGORY = "_MEDIA_CATEGORY_"
    }

    /**
     * When null, no group title hint is put into the extras.
     */
    var groupTitle: String? = null

    override fun getUuid(): String = mediaId

    abstract val mediaType: Int

    /**
     * A new builder is made on each call, so one item can be converted repeatedly with different
     * categories.
     */
    fun toCompat(category: String? = null): MediaBrowserCompat.MediaItem {
        val metadataBuilder = MediaDescriptionCompat.Builder()
        retrieveMetadata(metadataBuilder, category)
        return MediaBrowserCompat.MediaItem(metadataBuilder.build(), mediaType)
    }

    private fun retrieveMetadata(builder: MediaDescriptionCompat.Builder, category: String?) {
        builder.setMediaId(mediaId)
        doRetrieveMetadata(builder)

        //Setup metadata extras
        Bundle().apply {
            //Category
            category?.let {
                putString(EXTRA_CATEGORY, it)
            }
            //Group title
            groupTitle?.let {
                putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", it)
            }
            // Subclass extras are added after the category and group title keys, so a subclass
            // using the same key would overwrite them.
            doRetrieveExtras(this)
        }.let {
            //Setup extras
            builder.setExtras(it)
        }
    }

    abstract fun doRetrieveMetadata(builder: MediaDescriptionCompat.Builder)
    abstract fun doRetrieveExtras(extras: Bundle)
}
