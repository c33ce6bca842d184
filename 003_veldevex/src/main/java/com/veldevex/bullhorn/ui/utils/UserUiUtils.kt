/*
 * Picks the content-description string resource for each user item type; the when has no else
 * branch, so every type needs its own case.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.constants.UserItemType

@StringRes
fun UserItemType.getDescriptionResId(): Int = when (this) {
    UserItemType.Default -> R.string.cd_user_item
    UserItemType.Featured -> R.string.cd_user_featured_item
    UserItemType.Followed -> R.string.cd_user_followed_item
    UserItemType.Recent -> R.string.cd_user_recent_item
}
