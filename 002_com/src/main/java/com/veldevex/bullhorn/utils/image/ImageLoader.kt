/*
 * Contract for loading images: into an ImageView from a URL or a resource, as a Bitmap delivered
 * through a callback, or only into a cache. Per-view scaling and placeholders come from
 * ImageOptions.
 */
package com.veldevex.bullhorn.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DrawableRes

interface ImageLoader {
    fun loadBitmap(
        context: Context,
        url: String?,
        @DrawableRes fallbackResId: Int = 0,
        onLoaded: (Bitmap) -> Unit
    ): Bitmap?

    fun cacheImage(
        context: Context,
        url: String?,
    )

    fun loadImageFromRes(view: ImageView, resId: Int)

    fun loadImage(
        view: ImageView,
        url: String?,
        lowResUrl: String? = null,
        options: ImageOptions = ImageOptions(),
    )
}
