/*
 * Single app-wide ImageLoader that forwards every call unchanged to one GlideImageLoader. Callers
 * that use ImageUtils get the interface's default arguments, because overriding functions inherit
 * them.
 */
package com.veldevex.bullhorn.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.veldevex.bullhorn.utils.image.glide.GlideImageLoader

object ImageUtils: ImageLoader {

    /**
     * Created when ImageUtils is first accessed and shared by all callers.
     */
    private val delegate = GlideImageLoader()

    override fun loadBitmap(
        context: Context,
        url: String?,
        fallbackResId: Int,
        onLoaded: (Bitmap) -> Unit
    ): Bitmap? = delegate.loadBitmap(context, url, fallbackResId, onLoaded)

    override fun cacheImage(context: Context, url: String?) {
        delegate.cacheImage(context, url)
    }

    override fun loadImageFromRes(view: ImageView, resId: Int) {
        delegate.loadImageFromRes(view, resId)
    }

    override fun loadImage(
        view: ImageView,
        url: String?,
        lowResUrl: String?,
        options: ImageOptions
    ) {
        delegate.loadImage(view, url, lowResUrl, options)
    }
}
