/*
 * Border with every value set, as PlaceholderDrawable draws it.
 */
package com.veldevex.bullhorn.utils.image

class ImagePlaceholderBorder(val color: Int, val width: Float, val corners: Float)
