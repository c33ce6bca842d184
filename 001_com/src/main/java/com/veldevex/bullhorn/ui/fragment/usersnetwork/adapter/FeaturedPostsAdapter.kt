/*
 * Shows posts in a RecyclerView with one FeaturedPostItemViewHolder per post. setData replaces the
 * held list and redraws everything. View holders report taps only as positions, through one shared
 * callback, which maps them back to posts for the owner's Callback.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.viewHolder.post.FeaturedPostItemViewHolder

class FeaturedPostsAdapter(private val callback: Callback) :
    RecyclerView.Adapter<FeaturedPostItemViewHolder>() {

    interface Callback {
        fun onItemPressed(post: Post)
        fun onPlayButtonPressed(post: Post)
    }

    fun setData(posts: List<Post>?) {
        val tmp = posts ?: ArrayList()
        // List equality compares elements, so an equal list causes no redraw. A null argument
        // counts as empty and clears the items already shown.
        if (items != tmp) {
            items.clear()
            items.addAll(tmp)
            notifyDataSetChanged()
        }
    }

    // region == RecyclerView.Adapter overrides ===

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedPostItemViewHolder =
        FeaturedPostItemViewHolder(parent, itemCallback)

    override fun onBindViewHolder(holder: FeaturedPostItemViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    // endregion

    // region == Members ===
    private val items: MutableList<Post> = ArrayList()

    private val itemCallback: FeaturedPostItemViewHolder.Callback =
        object : FeaturedPostItemViewHolder.Callback {
            override fun onItemPressed(position: Int) {
                // getOrNull drops a position outside the current list instead of throwing, so the
                // owner's callback only ever gets a post that is still held.
                items.getOrNull(position)?.let { callback.onItemPressed(it) }
            }

            override fun onPlayButtonPressed(position: Int) {
                items.getOrNull(position)?.let { callback.onPlayButtonPressed(it) }
            }
        }

    // endregion
}
