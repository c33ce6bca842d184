/*
 * Binds only a User's profile picture into a related-user row. The picture itself, not the whole
 * row, is the tap target, and taps report the adapter position to a UserAdapterCallback.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

internal class UserRelatedItemViewHolder(parent: ViewGroup, val callback: UserAdapterCallback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_user_related, parent, false)
    ) {

    init {
        // Only the icon is clickable here, so a tap elsewhere in the row does nothing.
        itemView.findViewById<ShapeableImageView>(R.id.user_icon).setOnClickListener {
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
        // A null user leaves the icon unchanged.
        user?.let { model ->
            itemView.run {
                findViewById<ShapeableImageView>(R.id.user_icon).also {
                    ImageUtils.loadImage(
                        view = it,
                        url = model.profilePicture
                    )
                }
            }
        }
    }
}
