/*
 * Tells DiffUtil how to match profile paging items: an item's identity is its post id, and its
 * contents are compared by equality of the whole item.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfilePagingItem

object ItemComparator : DiffUtil.ItemCallback<UserProfilePagingItem>() {
    override fun areItemsTheSame(oldItem: UserProfilePagingItem, newItem: UserProfilePagingItem): Boolean {
        // Two items without a post both give null ids, so they count as the same item.
        return oldItem.post?.id == newItem.post?.id
    }

    override fun areContentsTheSame(oldItem: UserProfilePagingItem, newItem: UserProfilePagingItem): Boolean {
        return oldItem == newItem
    }
}
