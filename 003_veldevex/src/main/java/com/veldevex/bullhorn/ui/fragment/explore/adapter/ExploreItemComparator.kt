/*
 * DiffUtil callback for the explore paging list, which mixes user and post items. Two items are
 * the same entry when they are the same kind and share an id. Their contents match when the items
 * are equal. A user and a post are always different.
 */
package com.veldevex.bullhorn.ui.fragment.explore.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.fragment.explore.ExplorePagingItem

object ExploreItemComparator : DiffUtil.ItemCallback<ExplorePagingItem>() {

    override fun areItemsTheSame(
        oldItem: ExplorePagingItem,
        newItem: ExplorePagingItem
    ): Boolean {
        // The ids are compared through safe calls. So two UserItems that both hold a null user
        // count as the same item (null == null).
        return if (oldItem is ExplorePagingItem.UserItem && newItem is ExplorePagingItem.UserItem) {
            oldItem.user?.id == newItem.user?.id
        } else if (oldItem is ExplorePagingItem.PostItem && newItem is ExplorePagingItem.PostItem) {
            oldItem.post?.id == newItem.post?.id
        } else false
    }

    override fun areContentsTheSame(
        oldItem: ExplorePagingItem,
        newItem: ExplorePagingItem
    ): Boolean {
        // Both same-kind branches use the items' own equality. Any change that equality sees makes
        // DiffUtil rebind the row.
        return if (oldItem is ExplorePagingItem.UserItem && newItem is ExplorePagingItem.UserItem) {
            oldItem == newItem
        } else if (oldItem is ExplorePagingItem.PostItem && newItem is ExplorePagingItem.PostItem) {
            oldItem == newItem
        } else false
    }
}
