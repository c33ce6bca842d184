/*
 * Loads a URL into an ImageView with Glide and shows a placeholder while the image loads. The
 * public loadImage turns ImagePlaceholderOptions into a concrete ImagePlaceholder, filling unset
 * values from the theme, from resources or from fixed numbers. The private overload then builds
 * the Glide request, applies the scale transform, attaches the placeholder and targets the view.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.veldevex.bullhorn.R

object ImageUtils {

    fun cacheUrl(context: Context, url: String) {
    }

    fun loadImage(
        view: ImageView,
        url: String?,
        options: ImageOptions = ImageOptions()
    ) {
        val placeholder: ImagePlaceholder = when(val placeholderOptions = options.placeholder) {
            is ImagePlaceholderOptions.Drawable -> {
                // An explicit resource id wins. Otherwise the bhImagePlaceholder theme attribute
                // is used, and if that resolves to null, R.drawable.ic_placeholder.
                val drawableId = placeholderOptions.drawableResId ?: resolveResourceAttribute(view.context, R.attr.bhImagePlaceholder) ?: R.drawable.ic_placeholder
                // A null border option means no border. The default options carry an empty
                // ImagePlaceholderBorderOptions, so each field falls back: color from
                // bhPlaceholderColor, width from placeholder_border_width, corners 0f.
                val border = placeholderOptions.border?.let { border ->
                    val color = border.color ?: resolveColorAttribute(view.context, R.attr.bhPlaceholderColor)
                    val width = border.width ?: view.context.resources.getDimension(R.dimen.placeholder_border_width)
                    val corners = border.corners ?: 0f
                    ImagePlaceholderBorder(color, width, corners)
                }
                ImagePlaceholder.ImageDrawable(PlaceholderDrawable(ContextCompat.getDrawable(view.context, drawableId), border))
            }
            is ImagePlaceholderOptions.Circular -> {
                // Unset values default to a 2f stroke and a 30f radius, so Circular(color) yields
                // a 2f-wide ring of radius 30f.
                ImagePlaceholder.Circular(placeholderOptions.color, placeholderOptions.thickness ?: 2f, placeholderOptions.radius ?: 30f)
            }
        }
        loadImage(view, url, options.scaleType, placeholder)
    }

    private fun loadImage(
        view: ImageView,
        url: String?,
        scaleType: ImageScaleType,
        placeholder: ImagePlaceholder
    ) {
        val request = Glide.with(view)
            .load(url)
            .let { request ->
                when(scaleType) {
                    // Scales the image down to fit wholly inside the view without cropping.
                    ImageScaleType.Inside -> request.centerInside()
                    // Scales the image to fill the view and crops the overflow.
                    ImageScaleType.Crop -> request.centerCrop()
                }
            }

        request
            .let { req ->
                when(placeholder) {
                    is ImagePlaceholder.ImageDrawable -> req.placeholder(placeholder.drawable)
                    is ImagePlaceholder.Circular -> req.placeholder(CircularProgressDrawable(view.context).apply {
                        setColorSchemeColors(placeholder.color)
                        strokeWidth = placeholder.thickness
                        centerRadius = placeholder.radius
                        // Starts the spinning animation; without it the drawable is drawn still.
                        start()
                    })
                    else -> req
                }
            }
            .into(view)
    }
}
