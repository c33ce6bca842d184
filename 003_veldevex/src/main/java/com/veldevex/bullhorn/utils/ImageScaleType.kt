/*
 * Chooses whether ImageUtils fits an image inside the view or crops it to fill.
 */
package com.veldevex.bullhorn.utils

enum class ImageScaleType {
    Inside,
    Crop,
}
