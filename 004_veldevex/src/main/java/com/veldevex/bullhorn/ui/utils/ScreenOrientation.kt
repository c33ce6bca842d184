/*
 * Which orientations a screen allows: both, or only portrait or landscape.
 */
package com.veldevex.bullhorn.ui.utils

enum class ScreenOrientation {
    Both, Portrait, Landscape
}
