/*
 * Per-request settings: cropping by default, with a drawable placeholder.
 */
package com.veldevex.bullhorn.utils.image

class ImageOptions(
    val scaleType: ImageScaleType = ImageScaleType.Crop,
    val placeholder: ImagePlaceholderOptions = ImagePlaceholderOptions.Drawable(),
)
