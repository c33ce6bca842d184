/*
 * Shows a user's paged items as post rows, all built with one holder type. Diffing uses
 * ItemComparator on the Default dispatcher, and results are applied on Main. Post actions are
 * wrapped in an adapter-level callback that can look up a post by position and list the posts
 * newer than a given one.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfilePagingItem
import com.veldevex.bullhorn.ui.utils.newerPostsSource
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import kotlinx.coroutines.Dispatchers

class UserProfilePagingAdapter(

    val callback: UserProfileCallback,
    postCallback: PostCallback

) : PagingDataAdapter<UserProfilePagingItem, RecyclerView.ViewHolder>(
    ItemComparator,
    mainDispatcher = Dispatchers.Main,
    workerDispatcher = Dispatchers.Default
) {

    /**
     * The wrapper resolves a position or post back to loaded data using the two functions below.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback,
        ::getPostAt,
        ::newerPostsFor)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostListItemViewHolder(parent, PostItemType.Default, postItemCallback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PostListItemViewHolder.
        val holder = holder as PostListItemViewHolder
        // getItem gives null for unloaded placeholders, so bind may receive a null post.
        holder.bind(getItem(position)?.post)
    }

    private fun getPostAt(position: Int) = getItem(position)?.post

    /**
     * Uses only the items loaded so far, with post-less items dropped.
     */
    private fun newerPostsFor(i: Int, post: Post) =
        newerPostsSource(post, snapshot().items.mapNotNull { it.post })

}
