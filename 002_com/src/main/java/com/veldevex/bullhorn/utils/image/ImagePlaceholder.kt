/*
 * Resolved placeholder forms: a given drawable, a circle of fixed color and size, or none.
 */
package com.veldevex.bullhorn.utils.image

import android.graphics.drawable.Drawable

sealed class ImagePlaceholder {
    class ImageDrawable(val drawable: Drawable): ImagePlaceholder()
    class Circular(val color: Int, val thickness: Float, val radius: Float): ImagePlaceholder()
    data object None: ImagePlaceholder()
}
