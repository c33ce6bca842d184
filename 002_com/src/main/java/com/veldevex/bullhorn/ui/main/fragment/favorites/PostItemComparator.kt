/*
 * Lets DiffUtil match post items by post id and compare their contents with ==.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.model.PostPagingItem

object PostItemComparator : DiffUtil.ItemCallback<PostPagingItem>() {
    override fun areItemsTheSame(oldItem: PostPagingItem, newItem: PostPagingItem): Boolean {
        // Two items with null posts count as the same item.
        return oldItem.post?.id == newItem.post?.id
    }

    override fun areContentsTheSame(oldItem: PostPagingItem, newItem: PostPagingItem): Boolean {
        return oldItem == newItem
    }
}
