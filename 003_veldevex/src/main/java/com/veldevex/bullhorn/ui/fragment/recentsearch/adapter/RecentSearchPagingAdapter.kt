/*
 * Shows paged recent-search users in a RecyclerView. Diffing with UserItemComparator runs on the
 * Default dispatcher and the results are applied on Main. Every row is a UserListItemViewHolder of
 * the Default type. All rows share one callback object, which looks up the row's user by adapter
 * position.
 */
package com.veldevex.bullhorn.ui.fragment.recentsearch.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.constants.UserPagingItem
import com.veldevex.bullhorn.ui.viewHolder.user.UserListItemViewHolder
import kotlinx.coroutines.Dispatchers

class RecentSearchPagingAdapter(
    userCallback: UserCallback,
    pageOpenContext: PageOpenContext,
) : PagingDataAdapter<UserPagingItem, RecyclerView.ViewHolder>(
    diffCallback = UserItemComparator,
    mainDispatcher = Dispatchers.Main,
    workerDispatcher = Dispatchers.Default,
) {
    /**
     * userProvider calls getItem when it is invoked, so it returns the user at that position in
     * the current list, or null for an unloaded placeholder.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        callback = userCallback,
        userProvider = { getItem(it)?.user },
        pageOpenContext = { pageOpenContext },
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserListItemViewHolder(
            parent = parent,
            type = UserItemType.Default,
            callback = userItemCallback,
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates UserListItemViewHolder; bind gets
     * null while the item at this position is still a placeholder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UserListItemViewHolder).bind(getItem(position)?.user)
    }
}
