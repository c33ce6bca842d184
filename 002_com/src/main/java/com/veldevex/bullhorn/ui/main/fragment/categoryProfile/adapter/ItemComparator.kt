package com.veldevex.bullhorn.ui.main.fragment.categoryProfile.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.CategoryProfilePagingItem

/**
 * Diffs the category's paged posts: the same post id is the same item.
 */
object ItemComparator : DiffUtil.ItemCallback<CategoryProfilePagingItem>() {
    override fun areItemsTheSame(oldItem: CategoryProfilePagingItem, newItem: CategoryProfilePagingItem): Boolean {
        return oldItem.post?.id == newItem.post?.id
    }

    override fun areContentsTheSame(oldItem: CategoryProfilePagingItem, newItem: CategoryProfilePagingItem): Boolean {
        return oldItem == newItem
    }
}
