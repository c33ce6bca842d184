/*
 * Border settings where any value may be left null.
 */
package com.veldevex.bullhorn.utils.image

class ImagePlaceholderBorderOptions(
    val color: Int? = null,
    val width: Float? = null,
    val corners: Float? = null,
)
