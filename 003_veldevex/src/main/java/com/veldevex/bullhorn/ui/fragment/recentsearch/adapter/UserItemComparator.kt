/*
 * Treats two items as the same row when their user ids match, and as unchanged only when the items
 * are equal with ==.
 */
package com.veldevex.bullhorn.ui.fragment.recentsearch.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.constants.UserPagingItem

object UserItemComparator : DiffUtil.ItemCallback<UserPagingItem>() {
    override fun areItemsTheSame(oldItem: UserPagingItem, newItem: UserPagingItem): Boolean {
        return oldItem.user?.id == newItem.user?.id
    }

    override fun areContentsTheSame(oldItem: UserPagingItem, newItem: UserPagingItem): Boolean {
        return oldItem == newItem
    }
}
