/*
 * Optional border color, width and corners; ImageUtils fills any null field with a default.
 */
package com.veldevex.bullhorn.utils

class ImagePlaceholderBorderOptions(
    val color: Int? = null,
    val width: Float? = null,
    val corners: Float? = null
)
