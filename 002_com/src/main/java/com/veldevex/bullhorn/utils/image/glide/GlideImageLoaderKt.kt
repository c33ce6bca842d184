/*
 * Turns image options into Glide request settings. buildPlaceholder resolves an
 * ImagePlaceholderOptions into an ImagePlaceholder, filling any unset values from theme
 * attributes, resources or fixed defaults. The generic extensions then add a low-resolution
 * thumbnail, a scale mode and a placeholder to a request. Each extension returns a request of the
 * type it was given, so the calls chain.
 */
@file:JvmName("GlideImageLoaderKt")

package com.veldevex.bullhorn.utils.image.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.BaseRequestOptions
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.resolveResourceAttribute
import com.veldevex.bullhorn.utils.image.ImageOptions
import com.veldevex.bullhorn.utils.image.ImagePlaceholder
import com.veldevex.bullhorn.utils.image.ImagePlaceholderBorder
import com.veldevex.bullhorn.utils.image.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.image.ImageScaleType
import com.veldevex.bullhorn.utils.image.PlaceholderDrawable

internal fun buildPlaceholder(
    options: ImageOptions,
    context: Context
): ImagePlaceholder = when (options.placeholder) {
    is ImagePlaceholderOptions.Circular -> {
        // Unset thickness and radius fall back to 2f and 30f, while the color is passed through as
        // given.
        ImagePlaceholder.Circular(
            color = options.placeholder.color,
            thickness = options.placeholder.thickness ?: 2f,
            radius = options.placeholder.radius ?: 30f
        )
    }
    is ImagePlaceholderOptions.Drawable -> {
        // The resource is chosen in this order: the explicit id, then the theme's
        // bhImagePlaceholder attribute, then the bundled bh_ic_placeholder. Each later choice is
        // used only when the earlier one is null.
        val drawableResource =
            options.placeholder.drawableResId ?: context.resolveResourceAttribute(R.attr.bhImagePlaceholder)
            ?: R.drawable.bh_ic_placeholder

        // A border is built only when the options carry one. Its missing color, width and corners
        // come from the theme color attribute, a dimension resource and 0f.
        val placeholderBorder = options.placeholder.border?.let {
            ImagePlaceholderBorder(
                color = it.color ?: context.resolveColorAttribute(R.attr.bhPlaceholderColor),
                width = it.width ?: context.resources.getDimension(R.dimen.bh_placeholder_border_width),
                corners = it.corners ?: 0f
            )
        }

        ImagePlaceholder.ImageDrawable(
            PlaceholderDrawable(
                drawable = ContextCompat.getDrawable(
                    context, drawableResource
                ),
                border = placeholderBorder
            )
        )
    }
}

internal fun RequestBuilder<Drawable>.applyThumbnail(
    url: String?,
    lowResUrl: String?,
    imageView: ImageView,
    scaleType: ImageScaleType
): RequestBuilder<Drawable> {
    // The thumbnail is added only when there is a distinct low-res url. For example, a lowResUrl
    // that is null or equal to url loads just url. The thumbnail reads only from Glide's cache, so
    // it shows only if that image is already cached, and it uses the same scale type.
    return if (lowResUrl != null && url != lowResUrl) {
        this.thumbnail(
            Glide.with(imageView)
                .load(lowResUrl)
                .onlyRetrieveFromCache(true)
                .applyScaleType(scaleType)
        )
    } else {
        this
    }
}


/**
 * The when has no else branch, so every ImageScaleType value must be handled here.
 */
internal fun <T : BaseRequestOptions<T>> T.applyScaleType(scaleType: ImageScaleType): T {
    return when (scaleType) {
        ImageScaleType.Inside -> centerInside()
        ImageScaleType.Crop -> centerCrop()
    }
}

internal fun <T : BaseRequestOptions<T>> T.applyPlaceholder(
    imagePlaceholder: ImagePlaceholder,
    view: ImageView
): T {
    // Any other ImagePlaceholder kind leaves the request without a placeholder.
    return when (imagePlaceholder) {
        is ImagePlaceholder.ImageDrawable -> placeholder(imagePlaceholder.drawable)
        is ImagePlaceholder.Circular -> {

            // The spinner is started before it is passed to Glide, so it animates while the image
            // loads.
            val circularProgressDrawable = CircularProgressDrawable(view.context).apply {
                setColorSchemeColors(imagePlaceholder.color)
                strokeWidth = imagePlaceholder.thickness
                centerRadius = imagePlaceholder.radius
                start()
            }

            placeholder(circularProgressDrawable)
        }
        else -> this
    }
}
