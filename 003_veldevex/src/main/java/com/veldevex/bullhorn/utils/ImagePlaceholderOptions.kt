/*
 * Two placeholder choices for ImageUtils.loadImage: a resource drawable with an optional border,
 * or a colored circular spinner.
 */
package com.veldevex.bullhorn.utils

sealed class ImagePlaceholderOptions {
    class Drawable(
        val drawableResId: Int? = null,
        val border: ImagePlaceholderBorderOptions? = ImagePlaceholderBorderOptions(),
    ) : ImagePlaceholderOptions()

    class Circular(
        val color: Int,
        val thickness: Float? = null,
        val radius: Float? = null
    ) : ImagePlaceholderOptions()
}
