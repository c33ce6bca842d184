/*
 * Enum of three post item variants: default, featured and live.
 */
package com.veldevex.bullhorn.ui.model

enum class PostItemType {
    Default,
    Featured,
    Live,
}
