/*
 * Enum of three logo sizes, small, medium and large, with no dimensions attached.
 */
package com.veldevex.bullhorn.ui.model

enum class LogoSize {
    Small,
    Medium,
    Large,
}
