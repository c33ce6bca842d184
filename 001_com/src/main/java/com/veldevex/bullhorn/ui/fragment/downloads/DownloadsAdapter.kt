/*
 * Shows posts in a RecyclerView. setData wraps each post in a PostItem, and the item list drives
 * the view types, holder creation and binding. All post holders share one callback. Its lambdas
 * read the current list when they are called, so after setData they always see the new data.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.viewHolder.PostItemViewHolder

class DownloadsAdapter(val callback: PostCallback): RecyclerView.Adapter<ViewHolder>() {
    private val items = mutableListOf<Item>()

    /**
     * The lambdas read items when invoked rather than holding a copy. getOrNull returns null for
     * an out-of-range position, and the source lists ids only of PostItems whose post is non-null.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        callback = callback,
        getPostOrNull = { position -> (items.getOrNull(position) as? Item.PostItem)?.post },
        getPostsSource = { PostsSource(items.mapNotNull { item -> (item as? Item.PostItem)?.post?.id }) }
    )

    fun setData(posts: List<Post>) {
        items.clear()
        posts.forEach { post ->
            items.add(Item.PostItem(post))
        }
        // The whole list is replaced, so every row is rebound rather than animated individually.
        notifyDataSetChanged()
    }

    sealed class Item {
        object Header : Item()
        data class PostItem(val post: Post?) : Item()
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.PostItem -> TYPE_POST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            // Only the post type gets a holder; any other view type, including TYPE_HEADER,
            // throws.
            TYPE_POST_ITEM -> PostItemViewHolder(parent, postItemCallback)
            else -> {
                throw RuntimeException()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Binds only when the holder and item kinds agree; any other pairing leaves the row as it
        // was.
        when {
            holder is PostItemViewHolder && item is Item.PostItem -> {
                holder.bind(item.post)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_POST_ITEM = 1
    }
}
