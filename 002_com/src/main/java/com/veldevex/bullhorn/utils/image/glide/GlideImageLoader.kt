package com.veldevex.bullhorn.utils.image.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.veldevex.bullhorn.utils.image.ImageLoader
import com.veldevex.bullhorn.utils.image.ImageOptions

internal class GlideImageLoader : ImageLoader {

    /**
     * Fetch url into bitmap [Bitmap]
     *
     * Try to load image synchronously
     * If no success then set [onLoaded] to be called on image is fetched
     *
     * @param context - current application context
     * @param url - url of resource to be fetched
     * @param fallbackResId - resource to be shown when url is null or request failed
     * @param onLoaded - will be called after image is fetched if sync load is failed
     */
    override fun loadBitmap(
        context: Context,
        url: String?,
        @DrawableRes fallbackResId: Int,
        onLoaded: (Bitmap) -> Unit
    ): Bitmap? {
        // Stays true only while into() runs. If Glide delivers the bitmap during that call (e.g.
        // from its memory cache), it becomes the return value; otherwise this returns null and the
        // bitmap goes to onLoaded later.
        var isLoading = true // Used to determine if request was executed synchronously
        var result: Bitmap? = null
        Glide.with(context)
            .asBitmap()
            .load(url)?.apply {
                // Zero means no resource. Fallback covers a null url and error covers a failed
                // request, so with zero neither shows anything.
                if (fallbackResId != 0) {
                    fallback(fallbackResId)
                    error(fallbackResId)
                }
            }
            ?.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {

                    if (isLoading) {
                        result = bitmap
                    } else {
                        onLoaded(bitmap)
                    }
                }

                // No view holds the bitmap, so there is nothing to detach here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // Flipped only after into() returns, so any later callback counts as asynchronous.
        isLoading = false
        return result
    }

    override fun cacheImage(context: Context, url: String?) {
        // A null url has nothing to fetch, so no request is made.
        if (url == null) return

        // ALL keeps both the source data and the transformed result on disk, so later loads of
        // this url can skip the network.
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .preload()
    }

    override fun loadImageFromRes(view: ImageView, resId: Int) {
        Glide.with(view)
            .load(resId)
            .into(view)
    }

    override fun loadImage(
        view: ImageView,
        url: String?,
        lowResUrl: String?,
        options: ImageOptions
    ) {
        // The thumbnail gets the same scale type as the main image, so the low-res preview is
        // framed the same way before the full image replaces it.
        Glide.with(view)
            .load(url)
            .applyThumbnail(url, lowResUrl, view, options.scaleType)
            .applyScaleType(options.scaleType)
            .applyPlaceholder(buildPlaceholder(options, view.context), view)
            .into(view)
    }
}
