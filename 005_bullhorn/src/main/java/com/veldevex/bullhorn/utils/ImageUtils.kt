/*
 * Loads a remote image into an ImageView with Glide, using a chosen scale mode and an optional
 * placeholder. The placeholder is either a drawable resource or an animated progress spinner.
 * loadImage builds the request in order: load, scale, placeholder, then into the view.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.veldevex.bullhorn.R

object ImageUtils {

    enum class ScaleType {
        Inside,
        Crop
    }

    sealed class ImagePlaceholder {
        class Image(val resId: Int) : ImagePlaceholder()
        /**
         * Thickness and radius go straight to the spinner's stroke width and center radius.
         */
        class Circular(val color: Int, val thickness: Float = 2F, val radius: Float = 30F) : ImagePlaceholder()
    }

    fun loadImage(view: ImageView,
                  url: String?,
                  scaleType: ScaleType = ScaleType.Crop,
                  placeholder: ImagePlaceholder? = ImagePlaceholder.Image(R.drawable.ic_avatar_placeholder)) {
        // On a null or empty url nothing is requested and no placeholder is set, so the view keeps
        // its current content.
        if (url.isNullOrEmpty()) return

        val request = Glide.with(view)
                .load(url)
                .let {
                    when (scaleType) {
                        ScaleType.Inside -> it.centerInside()
                        ScaleType.Crop -> it.centerCrop()
                    }
                }
        // A null placeholder matches neither branch, so the image loads without one.
        when (placeholder) {
            is ImagePlaceholder.Image -> request.placeholder(placeholder.resId)
            is ImagePlaceholder.Circular -> {
                val progressDrawable = CircularProgressDrawable(view.context)
                        .apply {
                            setColorSchemeColors(placeholder.color)
                            strokeWidth = placeholder.thickness
                            centerRadius = placeholder.radius
                            // Without start() the spinner would not animate while the image loads.
                            start()
                        }
                request.placeholder(progressDrawable)
            }
        }
        request.into(view)
    }

    fun cacheUrl(context: Context, url: String) {
    }
}
