/*
 * Paging adapter that shows explore results as post rows or user rows. ExploreItemComparator
 * drives the diffing: updates are applied on Dispatchers.Main, and the diff is computed on
 * Dispatchers.Default. The view type comes from the item's kind. Every holder of a kind shares one
 * callback object, which resolves an adapter position back to its user or post. The post callback
 * also builds an ordered source from all posts currently loaded.
 */
package com.veldevex.bullhorn.ui.fragment.explore.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.fragment.explore.ExplorePagingItem
import com.veldevex.bullhorn.ui.utils.orderedPostsSource
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserListItemViewHolder
import kotlinx.coroutines.Dispatchers

class ExplorePagingAdapter(
    postCallback: PostCallback,
    userCallback: UserCallback,
    pageOpenContext: PageOpenContext
) : PagingDataAdapter<ExplorePagingItem, RecyclerView.ViewHolder>(
    ExploreItemComparator,
    Dispatchers.Main,
    Dispatchers.Default
) {
    /**
     * Resolves a position to its user. The result is null when the item is not loaded or is not a
     * user. The page open context is supplied through a lambda.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position ->
            getItem(position)?.let {
                if (it is ExplorePagingItem.UserItem) it.user else null
            }
        },
        { pageOpenContext }
    )

    /**
     * Works like the user callback, but for posts.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback,
        { position ->
            getItem(position)?.let {
                if (it is ExplorePagingItem.PostItem) it.post else null
            }
        },
        { postPosition, _ ->
            orderedPostsSource(
                postPosition,
                snapshot().items.mapNotNull {
                    if (it is ExplorePagingItem.PostItem) {
                        it.post
                    } else null
                }
            )
        },
        { pageOpenContext }
    )

    /**
     * getItem here also signals to Paging which position is being accessed, so calling it can
     * trigger loading of adjacent pages.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ExplorePagingItem.PostItem -> TYPE_POST_ITEM
            is ExplorePagingItem.UserItem -> TYPE_USER_ITEM
            else -> throw RuntimeException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_POST_ITEM -> {
                PostListItemViewHolder(
                    parent,
                    PostItemType.Default,
                    postItemCallback
                )
            }
            TYPE_USER_ITEM -> {
                UserListItemViewHolder(
                    parent,
                    UserItemType.Default,
                    userItemCallback
                )
            }
            else -> throw RuntimeException()
        }
    }

    /**
     * A holder is bound only when its type matches the item kind, so an item that is not loaded
     * leaves the holder as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PostListItemViewHolder && item is ExplorePagingItem.PostItem) {
            holder.bind(item.post)
        } else if (holder is UserListItemViewHolder && item is ExplorePagingItem.UserItem) {
            holder.bind(item.user)
        }
    }

    /**
     * These constants are public, unlike those in the header adapter, so other code can refer to
     * these view types.
     */
    companion object {
        const val TYPE_POST_ITEM = 0
        const val TYPE_USER_ITEM = 1
    }
}
