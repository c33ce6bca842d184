/*
 * Tells the paging adapter's diffing when two profile list items are the same entry and when their
 * displayed content is unchanged.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfilePagingItem

object ItemComparator : DiffUtil.ItemCallback<UserProfilePagingItem>() {

    override fun areItemsTheSame(
        oldItem: UserProfilePagingItem,
        newItem: UserProfilePagingItem
    ): Boolean {
        // Items with null posts both give null ids, so they count as the same item.
        return oldItem.post?.id == newItem.post?.id
    }

    override fun areContentsTheSame(
        oldItem: UserProfilePagingItem,
        newItem: UserProfilePagingItem
    ): Boolean {
        return oldItem == newItem
    }
}
