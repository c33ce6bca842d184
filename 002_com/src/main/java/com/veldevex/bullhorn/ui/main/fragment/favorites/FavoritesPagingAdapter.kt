/*
 * Paged list of favorite posts, with a single row type. Every holder shares one callback wrapper,
 * which resolves a position to its post. It also orders the loaded posts around the current one,
 * tagged as Favorites.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.mapper.orderedPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.model.PostPagingItem
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import kotlinx.coroutines.Dispatchers

class FavoritesPagingAdapter(
    postCallback: PostCallback,
    pageOpenContext: PageOpenContext,
) : PagingDataAdapter<PostPagingItem, RecyclerView.ViewHolder>(
    PostItemComparator,
    mainDispatcher = Dispatchers.Main,
    workerDispatcher = Dispatchers.Default
) {

    private val postItemCallback = PostAdapterCallbackImpl(
        callback = postCallback,
        getPost = { position -> getItem(position)?.post },
        getPostsSource = { currentPost ->
            val allPosts = snapshot().items.mapNotNull(PostPagingItem::post)
            orderedPostsSource(currentPost, allPosts, PostSourceType.Favorites)
        },
        getOpenContext = { pageOpenContext }
    )

    /**
     * viewType is ignored because this adapter has only one row type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PostListItemViewHolder(
            parent = parent,
            itemType = PostItemType.Default,
            callback = postItemCallback
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PostListItemViewHolder; bind
        // may get null while the item is still loading.
        val vh = holder as PostListItemViewHolder
        vh.bind(getItem(position)?.post)
    }
}
