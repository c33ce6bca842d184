/*
 * Enum of three screen orientation options: both, portrait and landscape.
 */
package com.veldevex.bullhorn.ui.model

enum class ScreenOrientation {
    Both,
    Portrait,
    Landscape,
}
