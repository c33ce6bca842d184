/*
 * Tells DiffUtil that items match by post id and are unchanged only when fully equal.
 */
package com.veldevex.bullhorn.ui.fragment.favorites.adapter

import androidx.recyclerview.widget.DiffUtil

import com.veldevex.bullhorn.ui.constants.PostPagingItem

object PostItemComparator :
    DiffUtil.ItemCallback<PostPagingItem>() {
    /**
     * Two items with null posts count as the same.
     */
    override fun areItemsTheSame(oldItem: PostPagingItem, newItem: PostPagingItem): Boolean =
        oldItem.post?.id == newItem.post?.id

    override fun areContentsTheSame(oldItem: PostPagingItem, newItem: PostPagingItem): Boolean =
        oldItem == newItem
}
