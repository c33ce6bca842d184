/*
 * Shows a paged list that mixes post rows and user rows, choosing a view holder per row from the
 * item's subtype. The two adapter callbacks wrap the supplied post and user callbacks and look
 * items up by adapter position, so holders can report actions without keeping their own model. The
 * post callback can also build a PostsSource from the post ids currently loaded in the list.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkCallback
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkPagingItem
import com.veldevex.bullhorn.ui.viewHolder.post.PostItemViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserItemViewHolder
import kotlinx.coroutines.Dispatchers

/**
 * ItemComparator diffs successive pages; list updates are delivered on Dispatchers.Main while
 * diffing runs on Dispatchers.Default.
 */
class UsersNetworkPagingAdapter(
    val callback: UsersNetworkCallback,
    postCallback: PostCallback,
    userCallback: UserCallback
) : PagingDataAdapter<UsersNetworkPagingItem, RecyclerView.ViewHolder>(
    ItemComparator,
    Dispatchers.Main,
    Dispatchers.Default
) {

    private val userItemCallback =
        UserAdapterCallbackImpl(
            callback = userCallback,
            getUserModelCallback = { position ->
                getItem(position)?.let {
                    if (it is UsersNetworkPagingItem.UserItem) it.user else null
                }
            }
        )

    private val postItemCallback =
        PostAdapterCallbackImpl(
            callback = postCallback,
            getPostModelCallback = { position ->
                getItem(position)?.let {
                    if (it is UsersNetworkPagingItem.PostItem) it.post else null
                }
            },
            getPostsSourceCallback = {
                val items = snapshot().items
                PostsSource(
                    items.mapNotNull {
                        if (it is UsersNetworkPagingItem.PostItem) it.post?.id else null
                    }
                )
            }
        )

    companion object {
        private const val TYPE_POST_ITEM = 0
        private const val TYPE_USER_ITEM = 1
    }

    /**
     * A null item (an unloaded placeholder) or any other subtype throws, so every position asked
     * for must already hold a post or user item.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is UsersNetworkPagingItem.PostItem -> TYPE_POST_ITEM
            is UsersNetworkPagingItem.UserItem -> TYPE_USER_ITEM
            else -> throw RuntimeException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_POST_ITEM -> PostItemViewHolder(parent, postItemCallback)
            TYPE_USER_ITEM -> UserItemViewHolder(parent, userItemCallback)
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Binds only when holder and item subtypes agree; on a mismatch the holder keeps whatever
        // it showed before.
        if (holder is PostItemViewHolder && item is UsersNetworkPagingItem.PostItem) {
            holder.bind(item.post)
        } else if (holder is UserItemViewHolder && item is UsersNetworkPagingItem.UserItem) {
            holder.bind(item.user)
        }
    }
}
