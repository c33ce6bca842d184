/*
 * Maps each UserItemType to the string resource describing it; the when has no else, so a new type
 * needs a branch here.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.constants.UserItemType

fun UserItemType.getDescriptionResId(): Int = when (this) {
    UserItemType.Default -> R.string.bh_cd_user_item
    UserItemType.Featured -> R.string.bh_cd_user_featured_item
    UserItemType.Followed -> R.string.bh_cd_user_followed_item
    UserItemType.Recent -> R.string.bh_cd_user_recent_item
}
