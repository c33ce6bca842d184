/*
 * Renders a user card from item_user with picture, full name and bio. Taps on the card are
 * reported through UserAdapterCallback by adapter position. The click listener is set once when
 * the holder is built, and bind only refreshes content, so recycled holders can be rebound freely.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class UserItemViewHolder(parent: ViewGroup, val callback: UserAdapterCallback) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)) {

    init {
        // Only the card root is clickable here; the picture and text have no listeners of their
        // own.
        itemView.findViewById<CardView>(R.id.user_root).setOnClickListener {
            callback.onPressed(bindingAdapterPosition)
        }
    }

    /**
     * Null users are skipped, leaving the recycled card showing the last user bound to it.
     */
    fun bind(user: User?) {
        user?.let {
            itemView.findViewById<ShapeableImageView>(R.id.user_icon).run {
                ImageUtils.loadImage(this, it.profilePicture)
            }

            itemView.findViewById<AppCompatTextView>(R.id.user_title).run<AppCompatTextView, Unit> {
                text = it.fullName
            }

            itemView.findViewById<AppCompatTextView>(R.id.user_bio).run<AppCompatTextView, Unit> {
                text = it.bio
            }
        }
    }
}
