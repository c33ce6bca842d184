/*
 * Holds the option types for image loading: a placeholder that is either a drawable resource id or
 * a circle with a colour, thickness (default 2) and radius (default 30), and a scale type of
 * Inside or Crop.
 */
package com.veldevex.bullhorn.utils

object ImageUtils {

    sealed class ImagePlaceholder {
        class Image(val resId: Int) : ImagePlaceholder()
        class Circular(val color: Int, val thickness: Float = 2f, val radius: Float = 30f) :
            ImagePlaceholder()
    }

    enum class ScaleType {
        Inside,
        Crop
    }
}
