/*
 * Lists favorite posts from PagingData in a RecyclerView, with a PostListItemViewHolder for every
 * row. PostItemComparator diffs pages on Dispatchers.Default, and updates are applied on
 * Dispatchers.Main. All holders share one callback that looks posts up in the adapter's loaded
 * items and reports the page context given at construction.
 */
package com.veldevex.bullhorn.ui.fragment.favorites.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.constants.PostPagingItem
import com.veldevex.bullhorn.ui.utils.orderedPostsSource
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder

import kotlinx.coroutines.Dispatchers

class FavoritesPagingAdapter(
    postCallback: PostCallback,
    pageOpenContext: PageOpenContext,
) : PagingDataAdapter<PostPagingItem, RecyclerView.ViewHolder>(
    PostItemComparator,
    mainDispatcher = Dispatchers.Main,
    workerDispatcher = Dispatchers.Default,
) {

    /**
     * getPostsByPosition builds its list from loaded items only, leaving out placeholders and
     * items without a post, and it ignores its second argument.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        userCallback = postCallback,
        activePost = { getItem(it)?.post },
        getPostsByPosition = { index, _ ->
            orderedPostsSource(
                index,
                snapshot().items.mapNotNull { item -> item.post },
            )
        },
        pageOpenPage = { pageOpenContext },
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PostListItemViewHolder(
            parent,
            itemType = PostItemType.Default,
            postItemCallback,
        )

    /**
     * bind receives null for an unloaded placeholder or an item without a post.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PostListItemViewHolder).bind(getItem(position)?.post)
    }
}
