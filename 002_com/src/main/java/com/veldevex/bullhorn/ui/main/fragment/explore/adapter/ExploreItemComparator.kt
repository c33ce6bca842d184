package com.veldevex.bullhorn.ui.main.fragment.explore.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.main.fragment.explore.ExplorePagingItem

/**
 * Diffs explore search results: items of the same kind with the same post or user id are the same
 * item.
 */
object ExploreItemComparator : DiffUtil.ItemCallback<ExplorePagingItem>() {
    override fun areItemsTheSame(oldItem: ExplorePagingItem, newItem: ExplorePagingItem): Boolean {
        return when {
            oldItem is ExplorePagingItem.PostItem && newItem is ExplorePagingItem.PostItem ->
                oldItem.post?.id == newItem.post?.id
            oldItem is ExplorePagingItem.UserItem && newItem is ExplorePagingItem.UserItem ->
                oldItem.user?.id == newItem.user?.id
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: ExplorePagingItem, newItem: ExplorePagingItem): Boolean {
        return oldItem == newItem
    }
}
