/*
 * Shows a live post row with the author's logo and the title, and reports taps on the row to
 * Callback by adapter position.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.view.UserLogoView

class LivePostItemViewHolder(
    parent: ViewGroup,
    val callback: Callback
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_live_post, parent, false)
) {

    init {
        itemView.findViewById<ConstraintLayout>(R.id.post_root).setOnClickListener {
            // bindingAdapterPosition is read at tap time, so it is the row's current position, or
            // RecyclerView.NO_POSITION once the row is unbound.
            callback.onItemPressed(bindingAdapterPosition)
        }
    }

    /**
     * A null post changes nothing, so a recycled holder keeps whatever the previous post put in
     * its logo and title views.
     */
    fun bind(post: Post?) {
        if (post != null) {
            itemView.findViewById<UserLogoView>(R.id.post_user_logo).bind(post.user, post.mediaType)
            itemView.findViewById<AppCompatTextView>(R.id.post_title).text = post.title
        }
    }

    interface Callback {
        fun onItemPressed(position: Int)
    }
}
