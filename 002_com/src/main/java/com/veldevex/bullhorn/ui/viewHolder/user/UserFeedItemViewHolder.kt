/*
 * Binds a User into a feed item that shows a medium logo and the full name, and sends taps on the
 * whole item to the callback with the adapter position. The accessibility label always uses the
 * Default item type's description resource. A null user leaves the views as they were.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemFeedUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.UserItemType

internal class UserFeedItemViewHolder(
    parent: ViewGroup,
    private val callback: UserAdapterCallback,
    private val binding: BhItemFeedUserBinding = BhItemFeedUserBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener {
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
        if (user != null) {
            val context = binding.userRoot.context

            binding.userLogo.bind(user.picture, LogoSize.Medium)
            binding.userTitle.text = user.fullName

            // The description resource is looked up from UserItemType.Default and formatted with
            // the user's full name as its argument.
            binding.userRoot.contentDescription =
                context.getString(
                    UserItemType.Default.getDescriptionResId(),
                    user.fullName
                )
        }
    }
}
