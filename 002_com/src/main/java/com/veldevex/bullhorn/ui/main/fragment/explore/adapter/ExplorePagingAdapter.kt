/*
 * Adapter for a paged list that mixes posts and users, built from ExplorePagingItem subtypes. Each
 * row's item subtype picks its view type, and that picks its view holder. All post holders share
 * one callback wrapper, and all user holders share another. Each wrapper turns a clicked position
 * back into that row's post or user. For posts it also builds a source list from the loaded
 * snapshot, tagged as Search. Paging diffs run on Dispatchers.Default and are applied on Main.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.explore.ExplorePagingItem
import com.veldevex.bullhorn.ui.mapper.orderedPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserListItemViewHolder
import kotlinx.coroutines.Dispatchers

class ExplorePagingAdapter(
    postCallback: PostCallback,
    userCallback: UserCallback,
    pageOpenContext: PageOpenContext
) : PagingDataAdapter<ExplorePagingItem, RecyclerView.ViewHolder>(
    ExploreItemComparator,
    mainDispatcher = Dispatchers.Main,
    workerDispatcher = Dispatchers.Default,
) {

    /**
     * getUser yields null for post rows and unloaded positions, so the user callback only finds a
     * user at user rows.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        callback = userCallback,
        getUser = { getItem(it)?.let {
            when(it) {
                is ExplorePagingItem.UserItem ->  it.user
                else -> null
            }
        } },
        getOpenContext = { pageOpenContext }
    )
    private val postItemCallback = PostAdapterCallbackImpl(
        callback = postCallback,
        getPost = { getItem(it)?.let {
            when(it) {
                is ExplorePagingItem.PostItem ->  it.post
                else -> null
            }
        } },
        getPostsSource = { currentPost ->
            val allPosts = snapshot().items.mapNotNull {
                (it as? ExplorePagingItem.PostItem)?.post
            }
            orderedPostsSource(currentPost, allPosts, PostSourceType.Search)
        },
        getOpenContext = { pageOpenContext },
    )

    /**
     * A null item, as at an unloaded position, matches neither subtype and reaches the throwing
     * branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            is ExplorePagingItem.PostItem -> TYPE_POST_ITEM
            is ExplorePagingItem.UserItem -> TYPE_USER_ITEM
            else -> throw RuntimeException()
        }
    }

    /**
     * One callback instance serves every holder of a type, so the wrapper looks up the item by
     * position when an event fires rather than when the holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        TYPE_POST_ITEM -> PostListItemViewHolder(
            parent = parent,
            itemType = PostItemType.Default,
            callback = postItemCallback,
        )
        TYPE_USER_ITEM -> UserListItemViewHolder(
            parent = parent,
            itemType = UserItemType.Default,
            callback = userItemCallback,
        )
        else -> throw RuntimeException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Binding happens only when the holder kind and the item subtype agree; otherwise the
        // holder is left as it was.
        when {
            holder is PostListItemViewHolder && item is ExplorePagingItem.PostItem -> holder.bind(item.post)
            holder is UserListItemViewHolder && item is ExplorePagingItem.UserItem -> holder.bind(item.user)
        }
    }

    companion object {
        /**
         * These two values must differ, because getItemViewType emits them and onCreateViewHolder
         * switches on them.
         */
        const val TYPE_POST_ITEM = 0
        const val TYPE_USER_ITEM = 1
    }
}
