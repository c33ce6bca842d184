/*
 * Tells DiffUtil how to match UsersNetworkPagingItem entries between an old and a new list. Two
 * entries are the same item only when both are user items or both are post items, with equal ids.
 * Their contents match when the two items are equal. Any other kind, or a pair of different kinds,
 * never matches.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import androidx.recyclerview.widget.DiffUtil

import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkPagingItem

object ItemComparator : DiffUtil.ItemCallback<UsersNetworkPagingItem>() {

    override fun areItemsTheSame(
        oldItem: UsersNetworkPagingItem,
        newItem: UsersNetworkPagingItem
    ): Boolean {
        if (oldItem is UsersNetworkPagingItem.UserItem) {
            if (newItem is UsersNetworkPagingItem.UserItem) {
                // If both users are null, both ids are null and compare equal, so the pair counts
                // as the same item.
                return oldItem.user?.id == newItem.user?.id
            }
            return false
        }

        if (oldItem is UsersNetworkPagingItem.PostItem) {
            if (newItem is UsersNetworkPagingItem.PostItem) {
                return oldItem.post?.id == newItem.post?.id
            }
            return false
        }

        return false
    }

    override fun areContentsTheSame(
        oldItem: UsersNetworkPagingItem,
        newItem: UsersNetworkPagingItem
    ): Boolean {
        if (oldItem is UsersNetworkPagingItem.UserItem) {
            if (newItem is UsersNetworkPagingItem.UserItem) {
                // Relies on the item's equals, so a field that equals ignores will not cause a
                // rebind.
                return oldItem == newItem
            }
            return false
        }

        if (oldItem is UsersNetworkPagingItem.PostItem) {
            if (newItem is UsersNetworkPagingItem.PostItem) {
                return oldItem == newItem
            }

            return false
        }

        return false
    }
}
