/*
 * Tells Paging which recent-search rows are the same user and whether a row's content changed.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch.adapter

import androidx.recyclerview.widget.DiffUtil
import com.veldevex.bullhorn.ui.model.UserPagingItem

object UserItemComparator : DiffUtil.ItemCallback<UserPagingItem>() {

    /**
     * Identity is the user id; two items whose users are both null also count as the same.
     */
    override fun areItemsTheSame(oldItem: UserPagingItem, newItem: UserPagingItem)
            = oldItem.user?.id == newItem.user?.id

    /**
     * Content equality uses UserPagingItem's own equals.
     */
    override fun areContentsTheSame(oldItem: UserPagingItem, newItem: UserPagingItem)
            = oldItem == newItem

}
