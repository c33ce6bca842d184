/*
 * Renders a related-user entry from item_user_related that shows only the profile picture. The
 * picture itself is the tap target and reports the adapter position through UserAdapterCallback,
 * the same callback type UserItemViewHolder uses.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class UserRelatedItemViewHolder(parent: ViewGroup, val callback: UserAdapterCallback) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_related, parent, false)) {

    init {
        itemView.findViewById<ShapeableImageView>(R.id.user_icon).setOnClickListener {
            callback.onPressed(bindingAdapterPosition)
        }
    }

    /**
     * A null user leaves the previous picture in place.
     */
    fun bind(user: User?) {
        user?.let {
            itemView.findViewById<ShapeableImageView>(R.id.user_icon).run {
                ImageUtils.loadImage(this, it.profilePicture)
            }
        }
    }
}
