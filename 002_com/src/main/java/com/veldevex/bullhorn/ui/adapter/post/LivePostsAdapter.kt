/*
 * Shows live posts as grid items through PostGridItemViewHolder. setData keeps the private items
 * list current in place, and postItemCallback reads it by position on demand. Each bind also
 * passes a logo-animation flag taken from developer settings.
 */
package com.veldevex.bullhorn.ui.adapter.post

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.mapper.singlePostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.viewHolder.post.PostGridItemViewHolder

class LivePostsAdapter(postCallback: PostCallback) : RecyclerView.Adapter<PostGridItemViewHolder>() {

    private val items: MutableList<Post> = mutableListOf()
    /**
     * Read once when the adapter is built, so a later settings change only applies to a new
     * adapter.
     */
    private val animLogoSupported = ServiceLocator.settingsRepository.devSettings.featureAnimLogo

    /**
     * Unlike the featured adapter, the source is built from the single tapped post alone, not from
     * the list around it.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        callback = postCallback,
        getPost = { position -> items.getOrNull(position) },
        getPostsSource = { post -> singlePostsSource(post) }
    )

    /**
     * Null becomes an empty list. An unchanged list, compared element by element, skips
     * notifyDataSetChanged.
     */
    fun setData(posts: List<Post>?) {
        val newItems: List<Post> = posts ?: mutableListOf()
        if (newItems != items) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostGridItemViewHolder {
        return PostGridItemViewHolder(parent, PostItemType.Live, postItemCallback)
    }

    override fun onBindViewHolder(holder: PostGridItemViewHolder, position: Int) {
        holder.bind(items[position], animLogoSupported)
    }

    override fun getItemCount(): Int = items.size
}
