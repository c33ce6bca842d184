/*
 * Renders a featured post card and reports taps on the card or its play button to Callback by
 * adapter position. The click listeners are set once in init, and bind only refreshes the avatar,
 * title, description and player state. This lets one holder be rebound to different posts without
 * registering listeners again.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.view.PostPlayButton
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class FeaturedPostItemViewHolder(
    parent: ViewGroup,
    val callback: Callback
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_featured_post, parent, false)
) {

    init {
        itemView.findViewById<CardView>(R.id.post_root).setOnClickListener {
            // The position is read when the click happens rather than captured at bind time, so it
            // follows moves in the adapter; it can be RecyclerView.NO_POSITION if the row is no
            // longer bound.
            callback.onItemPressed(bindingAdapterPosition)
        }

        itemView.findViewById<PostPlayButton>(R.id.post_play_btn).setOnClickListener {
            callback.onPlayButtonPressed(bindingAdapterPosition)
        }
    }

    fun bind(post: Post) {
        ImageUtils.loadImage(itemView.findViewById<ShapeableImageView>(R.id.post_user_icon), post.user.profilePicture)
        itemView.findViewById<AppCompatTextView>(R.id.post_title).text = post.title
        itemView.findViewById<AppCompatTextView>(R.id.post_description).text = post.description
        // The play button shows only the playerState passed at this call, so a later state change
        // appears only after another bind.
        itemView.findViewById<PostPlayButton>(R.id.post_play_btn).bind(post.playerState)
    }

    interface Callback {
        fun onItemPressed(position: Int)
        fun onPlayButtonPressed(position: Int)
    }
}
