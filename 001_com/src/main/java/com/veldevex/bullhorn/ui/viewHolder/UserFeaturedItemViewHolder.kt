/*
 * Renders a featured-user row from item_featured_user. It loads the profile picture and shows the
 * full name with the user's first category underneath. Taps on the root are forwarded as the
 * adapter position through the nested Callback, whose listener is registered once at construction.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.ImageUtils

class UserFeaturedItemViewHolder(parent: ViewGroup, val callback: Callback) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_featured_user, parent, false)) {

    interface Callback {
        fun onItemPressed(position: Int)
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.user_root).setOnClickListener {
            // The position is read at click time, so it matches the item's current place in the
            // adapter.
            callback.onItemPressed(bindingAdapterPosition)
        }
    }

    /**
     * Unlike the other holders, bind takes a non-null User, so the adapter must supply an item for
     * every featured position.
     */
    fun bind(user: User) {
        itemView.findViewById<AppCompatImageView>(R.id.user_icon).run {
            ImageUtils.loadImage(this, user.profilePicture)
        }

        itemView.findViewById<AppCompatTextView>(R.id.user_title).run<AppCompatTextView, Unit> {
            text = user.fullName
        }

        itemView.findViewById<AppCompatTextView>(R.id.user_subtitle).run<AppCompatTextView, Unit> {
            text = user.firstCategory
        }
    }
}
