/*
 * Image scale type and placeholder settings, defaulting to Crop and a Drawable placeholder.
 */
package com.veldevex.bullhorn.utils

class ImageOptions(
    val scaleType: ImageScaleType = ImageScaleType.Crop,
    val placeholder: ImagePlaceholderOptions = ImagePlaceholderOptions.Drawable() ) {
}
