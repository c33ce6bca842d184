/*
 * Binds a User to an inflated featured-user row and reports taps on the row's root to a Callback
 * as an adapter position. The click listener is attached once in init, while bind may run many
 * times as the holder is recycled, refreshing the icon, title and subtitle on each call.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.ImageUtils

internal class UserFeaturedItemViewHolder(
    parent: ViewGroup,
    val callback: Callback
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_featured_user,
        parent,
        false
    )
) {

    init {
        itemView.findViewById<ConstraintLayout>(R.id.user_root).run {
            setOnClickListener {
                // The position is read when the tap happens, not captured at construction, so it
                // stays right after rebinding; it is RecyclerView.NO_POSITION (-1) if the item was
                // removed.
                callback.onItemPressed(bindingAdapterPosition)
            }
        }
    }

    fun bind(user: User) {
        itemView.run {
            findViewById<AppCompatImageView>(R.id.user_icon).also {
                ImageUtils.loadImage(
                    view = it,
                    url = user.profilePicture
                )
            }
            findViewById<AppCompatTextView>(R.id.user_title).text = user.fullName
            findViewById<AppCompatTextView>(R.id.user_subtitle).text = user.firstCategory
        }
    }

    interface Callback {
        fun onItemPressed(position: Int)
    }
}
