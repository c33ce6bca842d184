/*
 * Maps each PostItemType to the string resource describing that kind of post item; the exhaustive
 * when makes any new type need its own mapping.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.constants.PostItemType

fun PostItemType.getDescriptionResId(): Int {
    return when (this) {
        PostItemType.Default -> R.string.cd_post_item
        PostItemType.Featured -> R.string.cd_post_featured_item
        PostItemType.Live -> R.string.cd_post_live_item
    }
}
