package com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfilePagingItem

/**
 * Diffs the podcast's paged posts: the same post id is the same item.
 */
object ItemComparator : DiffUtil.ItemCallback<UserProfilePagingItem>() {
    override fun areItemsTheSame(oldItem: UserProfilePagingItem, newItem: UserProfilePagingItem): Boolean {
        return oldItem.post?.id == newItem.post?.id
    }

    override fun areContentsTheSame(oldItem: UserProfilePagingItem, newItem: UserProfilePagingItem): Boolean {
        return oldItem == newItem
    }
}
