/*
 * Loads an image URL into an ImageView through Glide. The public loadImage first turns the
 * caller's placeholder options into a concrete placeholder, filling each unset field from the
 * theme, resources or fixed defaults. It then hands that placeholder to the private overload,
 * which applies the scale type, attaches the placeholder and starts the request.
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
        // No caching is performed
    }


    fun loadImage(view: ImageView, url: String?, options: ImageOptions = ImageOptions()) {
        val placeholder = when (val optionsPlaceholder = options.placeholder) {
            is ImagePlaceholderOptions.Drawable -> {
                // The drawable id comes from the options, else from the theme attribute
                // bhImagePlaceholder, else the bundled bh_ic_placeholder, so a theme can change
                // the default without each caller passing an id.
                ImagePlaceholder.ImageDrawable(
                    PlaceholderDrawable(
                        drawable = ContextCompat.getDrawable(view.context, optionsPlaceholder.drawableResId
                                ?: view.context.resolveResourceAttribute(R.attr.bhImagePlaceholder)
                                ?: R.drawable.bh_ic_placeholder
                        ),
                        border = optionsPlaceholder.border?.let {
                            // A border is built only when the options carry one; a missing color
                            // comes from the bhPlaceholderColor theme attribute, a missing width
                            // from the border width dimen, and missing corners become 0.
                            ImagePlaceholderBorder(
                                it.color ?: view.context.resolveColorAttribute(R.attr.bhPlaceholderColor),
                                it.width ?: view.context.resources.getDimension(R.dimen.bh_placeholder_border_width),
                                it.corners ?: 0f
                            )
                        }
                    )
                )

            }
            is ImagePlaceholderOptions.Circular -> {
                // Unset thickness and radius become 2 and 30, later given to
                // CircularProgressDrawable as pixel stroke width and center radius.
                ImagePlaceholder.Circular(optionsPlaceholder.color, optionsPlaceholder.thickness ?: 2f, optionsPlaceholder.radius ?: 30f)
            }
        }

        loadImage(view, url, options.scaleType, placeholder)
    }

    private fun loadImage(view: ImageView, url: String?, scaleType: ImageScaleType, placeholder: ImagePlaceholder) {

        Glide
                .with(view)
                .load(url)
                .let {
                    when (scaleType) {
                        ImageScaleType.Inside -> it.centerInside()
                        ImageScaleType.Crop -> it.centerCrop()
                    }
                }
                .let {
                    // None falls to else and leaves the request without a placeholder.
                    when (placeholder) {
                        is ImagePlaceholder.ImageDrawable -> it.placeholder(placeholder.drawable)
                        is ImagePlaceholder.Circular -> it.placeholder(CircularProgressDrawable(view.context).apply {
                            setColorSchemeColors(placeholder.color)
                            strokeWidth = placeholder.thickness
                            centerRadius = placeholder.radius
                            // Started here so the spinner animates while Glide shows it.
                            start()
                        })
                        else -> it
                    }
                }
                .into(view)
    }
}
