/*
 * Shows paged category posts as post list rows, with ItemComparator diffing on Dispatchers.Default
 * and results applied on Main. Every row gets a PostListItemViewHolder. Post events go through a
 * PostAdapterCallbackImpl, which reads the post at a position or builds a list of newer posts from
 * the currently loaded snapshot.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.CategoryProfilePagingItem
import com.veldevex.bullhorn.ui.mapper.newerPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import kotlinx.coroutines.Dispatchers

class CategoryProfilePagingAdapter(postCallback: PostCallback
) : PagingDataAdapter<CategoryProfilePagingItem, RecyclerView.ViewHolder>(
    ItemComparator, Dispatchers.Main, Dispatchers.Default
) {
    /**
     * getPostsSource reads only posts already loaded in the snapshot, drops items without a post,
     * and tags the result with the category source type.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        callback = postCallback,
        getPost = { position -> getItem(position)?.post },
        getPostsSource = { post ->
            newerPostsSource(
                post = post,
                posts = snapshot().items.mapNotNull { it.post },
                sourceType = PostSourceType.Category,
            )
        })

    /**
     * viewType is ignored because every row is a post.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostListItemViewHolder(
            parent = parent,
            itemType = PostItemType.Default,
            callback = postItemCallback,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem also tells the paging library which position was accessed, which can trigger the
        // next page load; a null item passes a null post to bind.
        val item = getItem(position)
        (holder as PostListItemViewHolder).bind(item?.post)
    }
}
