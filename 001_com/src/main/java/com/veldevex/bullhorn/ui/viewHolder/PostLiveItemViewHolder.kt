/*
 * Renders a compact live-post row from item_live_post. Clicks on the root report the holder's
 * adapter position through the nested Callback, and bind fills the user logo and title from a
 * Post.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.view.UserLogoView

class PostLiveItemViewHolder(parent: ViewGroup, val callback: Callback) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_post, parent, false)) {

    /**
     * Reports only a position, so the adapter resolves which post was pressed.
     */
    interface Callback {
        fun onItemPressed(position: Int)
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.post_root).setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }
    }

    fun bind(post: Post?) {
        // A null post leaves the previous content in place on a recycled row.
        post?.let {
            // The logo is bound with both the user and the post's media type, not the user alone.
            itemView.findViewById<UserLogoView>(R.id.post_user_logo).bind(it.user, it.mediaType)
            itemView.findViewById<AppCompatTextView>(R.id.post_title).run<AppCompatTextView, Unit> {
                text = it.title
            }
        }
    }
}
