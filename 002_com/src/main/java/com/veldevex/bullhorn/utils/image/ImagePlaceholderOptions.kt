/*
 * Requested placeholder forms before resolving. Drawable defaults to a border with every value
 * null. Circular needs a color, and its size values are optional.
 */
package com.veldevex.bullhorn.utils.image

import androidx.annotation.DrawableRes

sealed class ImagePlaceholderOptions {
    class Drawable(
        @DrawableRes val drawableResId: Int? = null,
        val border: ImagePlaceholderBorderOptions? = ImagePlaceholderBorderOptions(),
    ): ImagePlaceholderOptions()

    class Circular(
        val color: Int,
        val thickness: Float? = null,
        val radius: Float? = null,
    ): ImagePlaceholderOptions()
}
