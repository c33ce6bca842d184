/*
 * Maps each post item type to its own string resource id; the when is exhaustive, so any new type
 * must get a case here.
 */
package com.veldevex.bullhorn.ui.mapper

import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.model.PostItemType

@StringRes
fun PostItemType.getDescriptionResId() = when (this) {
    PostItemType.Featured -> R.string.bh_cd_post_featured_item
    PostItemType.Live -> R.string.bh_cd_post_live_item
    PostItemType.Default -> R.string.bh_cd_post_item
}
