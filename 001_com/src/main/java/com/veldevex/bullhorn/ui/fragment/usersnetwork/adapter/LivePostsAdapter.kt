/*
 * Lists live posts in a RecyclerView, each bound to a LivePostItemViewHolder. setData swaps the
 * whole list and redraws. Taps arrive as positions and are turned back into posts before reaching
 * the owner's Callback.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.viewHolder.post.LivePostItemViewHolder

class LivePostsAdapter(private val callback: Callback): RecyclerView.Adapter<LivePostItemViewHolder>() {

    interface Callback {
        fun onItemPressed(post: Post)
    }

    fun setData(posts: List<Post>?) {
        val tmp = posts ?: ArrayList()
        // Skips the redraw when the new list has equal elements. Null becomes an empty list and
        // clears what is shown.
        if (tmp != items) {
            items.clear()
            items.addAll(tmp)
            notifyDataSetChanged()
        }
    }

    // region == RecyclerView.Adapter overrides ===

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivePostItemViewHolder =
        LivePostItemViewHolder(parent, itemCallback)

    override fun onBindViewHolder(holder: LivePostItemViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    // endregion

    // region == Members ===
    private val items: MutableList<Post> = ArrayList()

    private val itemCallback: LivePostItemViewHolder.Callback = object : LivePostItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            // getOrNull turns a position outside the current list into a no-op.
            items.getOrNull(position)?.let { callback.onItemPressed(it) }
        }
    }
    // endregion
}
