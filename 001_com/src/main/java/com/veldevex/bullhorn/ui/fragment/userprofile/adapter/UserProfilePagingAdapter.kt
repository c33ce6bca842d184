/*
 * Shows the profile's paged posts, one PostItemViewHolder per item, and diffs the pages with
 * ItemComparator. postItemCallback wraps the given PostCallback with lookups into the adapter's
 * loaded items.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfilePagingItem
import com.veldevex.bullhorn.ui.viewHolder.post.PostItemViewHolder
import kotlinx.coroutines.Dispatchers

/**
 * Diffing runs on Dispatchers.Default and its results are applied on Dispatchers.Main.
 */
class UserProfilePagingAdapter(
    val callback: UserProfileCallback,
    postCallback: PostCallback
) : PagingDataAdapter<UserProfilePagingItem, RecyclerView.ViewHolder>(
    ItemComparator,
    Dispatchers.Main,
    Dispatchers.Default
) {

    /**
     * The first lambda gives the post at a position, or null when the item is not loaded or has no
     * post.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback,
        { position ->
            getItem(position)?.post
        },
        {
            // Built from the snapshot at call time: the ids of the items loaded then, skipping
            // items without a post.
            PostsSource(snapshot().items.mapNotNull { it.post?.id })
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostItemViewHolder(parent, postItemCallback)
    }

    /**
     * Every holder is a PostItemViewHolder, so the cast holds; a null item passes a null post to
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PostItemViewHolder).bind(getItem(position)?.post)
    }
}
