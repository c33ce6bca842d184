/*
 * Four fixed user item kinds, with ordinals following the declaration order.
 */
package com.veldevex.bullhorn.ui.model

enum class UserItemType {
    Default,
    Featured,
    Followed,
    Recent
}
