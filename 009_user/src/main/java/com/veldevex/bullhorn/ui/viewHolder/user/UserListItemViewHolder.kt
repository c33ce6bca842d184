/*
 * Displays one user as a RecyclerView row: the row view is inflated with the holder, taps go to
 * the callback as an adapter position, and bind fills the logo, name, bio and spoken description
 * from a User.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemListUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.UserItemType

class UserListItemViewHolder(
    parent: ViewGroup,
    private val itemType: UserItemType,
    private val callback: UserAdapterCallback,
    private val binding: BhItemListUserBinding = BhItemListUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The position is read when the tap happens, so it follows later list changes; it can be
        // RecyclerView.NO_POSITION while the row is detached.
        binding.userRoot.setOnClickListener { callback.onPressed(bindingAdapterPosition) }
    }

    fun bind(user: User?) {
        // A null user skips every assignment, so the views keep whatever they last showed.
        user?.let {
            val context = binding.userRoot.context

            binding.userLogo.bind(user.picture, LogoSize.Medium)
            binding.userTitle.text = user.fullName
            binding.userBio.text = user.description
            // The item type picks the string template, and fullName fills its format argument.
            binding.userRoot.contentDescription = context.getString(itemType.getDescriptionResId(), user.fullName)
        }
    }

}
