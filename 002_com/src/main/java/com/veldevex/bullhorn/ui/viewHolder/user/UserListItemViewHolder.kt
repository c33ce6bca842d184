/*
 * Binds a User into a list item with a medium logo, full name and bio, and sends taps on the item
 * to the callback with the adapter position. The wording of the accessibility label comes from the
 * UserItemType passed in, with the full name filled in. A null user leaves the previous content in
 * place.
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

internal class UserListItemViewHolder(
    parent: ViewGroup,
    private val itemType: UserItemType,
    private val callback: UserAdapterCallback,
    private val binding: BhItemListUserBinding = BhItemListUserBinding.inflate(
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
            // The bio is set on every non-null bind, so a recycled row does not keep the previous
            // user's bio.
            binding.userBio.text = user.bio

            binding.userRoot.contentDescription =
                context.getString(itemType.getDescriptionResId(), user.fullName)
        }
    }
}
