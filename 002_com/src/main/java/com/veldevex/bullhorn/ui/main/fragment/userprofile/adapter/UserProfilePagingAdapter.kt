/*
 * Shows a user's posts as a paged list in which every row is a PostListItemViewHolder of the
 * default item type. ItemComparator does the diffing, with Dispatchers.Default as the worker and
 * Dispatchers.Main for applying updates. All post actions go through one shared
 * PostAdapterCallbackImpl. It looks up a post by adapter position and builds a post source from
 * the currently loaded snapshot.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfilePagingItem
import com.veldevex.bullhorn.ui.mapper.newerPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder

import kotlinx.coroutines.Dispatchers

class UserProfilePagingAdapter(
    postCallback: PostCallback
) : PagingDataAdapter<UserProfilePagingItem, RecyclerView.ViewHolder>(
    ItemComparator,
    Dispatchers.Main,
    Dispatchers.Default,
) {

    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback,
        getPost = { position ->
            getItem(position)?.post
        },
        getPostsSource = { post ->
            val posts = snapshot().items.mapNotNull { postItem ->
                postItem.post
            }
            newerPostsSource(post, posts, PostSourceType.Podcast)
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostListItemViewHolder(
            parent = parent,
            itemType = PostItemType.Default,
            callback = postItemCallback,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PostListItemViewHolder.
        holder as PostListItemViewHolder
        // getItem returns null for a placeholder that has not loaded yet, and bind then receives
        // null.
        val item = getItem(position)
        holder.bind(item?.post)
    }
}
