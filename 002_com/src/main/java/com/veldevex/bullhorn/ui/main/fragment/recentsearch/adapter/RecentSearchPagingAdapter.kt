/*
 * Shows recent-search results as a paged RecyclerView list of users. Paging hands diffing to
 * UserItemComparator on Dispatchers.Default and applies updates on Dispatchers.Main. Every row is
 * a UserListItemViewHolder of type Default. All rows share one UserAdapterCallbackImpl, which maps
 * an adapter position back to its user and page-open context when a row reports an action.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.model.UserPagingItem
import com.veldevex.bullhorn.ui.viewHolder.user.UserListItemViewHolder
import kotlinx.coroutines.Dispatchers

class RecentSearchPagingAdapter(
    userCallback: UserCallback,
    pageOpenContext: PageOpenContext
) : PagingDataAdapter<UserPagingItem, RecyclerView.ViewHolder>(
    UserItemComparator,
    Dispatchers.Main, Dispatchers.Default
) {

    /**
     * The lambdas are read at call time, so a position resolves against the current page data; a
     * placeholder position yields a null user.
     */
    private val userItemCallback: UserAdapterCallbackImpl = UserAdapterCallbackImpl(
        userCallback,
        { getItem(it)?.user },
        { pageOpenContext }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserListItemViewHolder(
            parent = parent,
            itemType = UserItemType.Default,
            callback = userItemCallback
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder builds only UserListItemViewHolder for every view type, which is what
        // this cast assumes.
        val userHolder = holder as UserListItemViewHolder
        val user = getItem(position)
        // getItem returns null for a not-yet-loaded placeholder, and bind then receives a null
        // user.
        userHolder.bind(user?.user)
    }
}
