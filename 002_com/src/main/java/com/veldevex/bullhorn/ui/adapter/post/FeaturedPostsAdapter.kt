/*
 * Shows featured posts in a RecyclerView, one PostPageItemViewHolder per post. setData fills the
 * private items list in place, and the shared postItemCallback reads that same list when it is
 * called, so a click resolves against the current posts.
 */
package com.veldevex.bullhorn.ui.adapter.post

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.mapper.orderedPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.viewHolder.post.PostPageItemViewHolder

class FeaturedPostsAdapter(postCallback: PostCallback) : RecyclerView.Adapter<PostPageItemViewHolder>() {

    private val items: MutableList<Post> = mutableListOf()

    /**
     * getOrNull returns null for a position past the end instead of throwing. The source lambda is
     * given the whole current list along with the Featured type.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        callback = postCallback,
        getPost = { position -> items.getOrNull(position) },
        getPostsSource = { post -> orderedPostsSource(post, items, PostSourceType.Featured) }
    )

    /**
     * Null counts as an empty list. Element-wise equal contents skip the reset and full redraw.
     * Elements are copied, so later edits to the caller's list stay unseen.
     */
    fun setData(posts: List<Post>?) {
        val newItems: List<Post> = posts ?: mutableListOf()
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostPageItemViewHolder {
        return PostPageItemViewHolder(parent, PostItemType.Featured, postItemCallback)
    }

    override fun onBindViewHolder(holder: PostPageItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
