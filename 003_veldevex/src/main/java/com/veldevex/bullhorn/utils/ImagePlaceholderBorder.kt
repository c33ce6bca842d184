/*
 * Holds a placeholder border's color, width and corners values.
 */
package com.veldevex.bullhorn.utils

internal class ImagePlaceholderBorder(
    val color: Int,
    val width: Float,
    val corners: Float)
