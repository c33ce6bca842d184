/*
 * How the loaded image fits its view.
 */
package com.veldevex.bullhorn.utils.image

enum class ImageScaleType {
    Inside,
    Crop,
}
