/*
 * Holds a category profile's user ids; an empty list marks the data empty and selects the
 * empty-podcasts title.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.main.fragment.base.data.IEmptyData

data class CategoryProfileData(
    val userIds: List<String>
): IEmptyData {
    override fun isEmpty(): Boolean =
        userIds.isEmpty()

    override fun emptyTitleResId(): Int = R.string.bh_podcasts_empty
}
