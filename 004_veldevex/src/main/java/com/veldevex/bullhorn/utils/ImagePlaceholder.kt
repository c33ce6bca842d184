/*
 * Resolved image-load placeholder: none, a ready drawable, or a colored spinner with fixed
 * thickness and radius.
 */
package com.veldevex.bullhorn.utils

import android.graphics.drawable.Drawable

sealed class ImagePlaceholder {
    data object None : ImagePlaceholder()
    class ImageDrawable(val drawable: Drawable) : ImagePlaceholder()
    class Circular(val color: Int, val thickness: Float, val radius: Float) : ImagePlaceholder()
}
