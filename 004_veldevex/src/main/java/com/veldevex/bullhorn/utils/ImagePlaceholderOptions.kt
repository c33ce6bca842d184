/*
 * Caller placeholder choices whose null fields get theme, resource or fixed defaults in
 * ImageUtils; a Drawable option has a border unless passed null.
 */
package com.veldevex.bullhorn.utils

import androidx.annotation.DrawableRes

sealed class ImagePlaceholderOptions {
    class Drawable(
        @DrawableRes val drawableResId: Int? = null,
        val border: ImagePlaceholderBorderOptions? = ImagePlaceholderBorderOptions()
    ) : ImagePlaceholderOptions()

    class Circular(val color: Int, val thickness: Float? = null, val radius: Float? = null) : ImagePlaceholderOptions()
}
