/*
 * Closed set of placeholder kinds: none, a given drawable, or a circle described by color,
 * thickness and radius.
 */
package com.veldevex.bullhorn.utils

import android.graphics.drawable.Drawable

internal sealed class ImagePlaceholder {

    data object None: ImagePlaceholder()
    class ImageDrawable(val drawable: Drawable) : ImagePlaceholder()
    class Circular(val color: Int, val thickness: Float, val radius: Float) : ImagePlaceholder()
}
