/*
 * Shows a feed row of scheduled posts, which are displayed through the same LivePostsAdapter type
 * that the live row uses.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhFeedItemScheduledPostsBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.adapter.post.LivePostsAdapter
import com.veldevex.bullhorn.ui.callback.PostCallback

internal class ScheduledPostsViewHolder(
    binding: BhFeedItemScheduledPostsBinding,
    postCallback: PostCallback
) : RecyclerView.ViewHolder(binding.root) {

    private val adapter = LivePostsAdapter(postCallback)

    init {
        binding.group.setup(adapter)
    }

    /**
     * Each bind only replaces the list held by the adapter that was attached at construction.
     */
    fun bind(posts: List<Post>) {
        adapter.setData(posts)
    }
}
