/*
 * Shows a User's picture, full name and bio in a card row and reports card taps to a
 * UserAdapterCallback by adapter position. The listener is set once in init, and bind refreshes
 * the views on each recycle.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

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

internal class UserItemViewHolder(parent: ViewGroup, val callback: UserAdapterCallback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)
    ) {

    init {
        itemView.findViewById<CardView>(R.id.user_root).setOnClickListener {
            // Read at tap time, so a moved item reports its current position, or -1 once it has
            // been removed.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
        // A null user skips all view updates, so every view keeps whatever it last showed.
        user?.let { model ->
            itemView.run {
                findViewById<ShapeableImageView>(R.id.user_icon).also {
                    ImageUtils.loadImage(
                        view = it,
                        url = model.profilePicture
                    )
                }
                findViewById<AppCompatTextView>(R.id.user_title).text = model.fullName
                findViewById<AppCompatTextView>(R.id.user_bio).text = model.bio
            }
        }
    }
}
