/*
 * Renders a user as a list row with an avatar, the name and a bio. The row is labelled for
 * accessibility using the item type passed at construction. The holder inflates its own layout
 * unless a binding is given and registers its click handler once, so bind can be called again
 * whenever the row is recycled.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemListUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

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
            // Only the adapter position, read at click time, reaches the callback, not the user
            // object. The position is -1 (NO_POSITION) if the row is no longer bound.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
        // A null user skips every assignment, so a recycled row keeps the previous user's content.
        user?.let { _user ->
            val context = binding.userRoot.context
            ImageUtils.loadImage(
                binding.userIcon,
                imageUrl = user.picture.medium,
                options = ImageOptions(
                    placeholder = ImagePlaceholderOptions.Drawable(
                        borderOptions = ImagePlaceholderBorderOptions(
                            corners = binding.root.context.resources.getDimension(R.dimen.bh_user_item_logo_corners)
                        )
                    )
                )
            )
            binding.userTitle.text = _user.fullName
            // The bio is assigned without any check and no visibility is toggled, so an empty bio
            // leaves an empty line in the row.
            binding.userBio.text = _user.bio
            // The item type given at construction selects the description template, which is
            // filled with the full name.
            binding.userRoot.contentDescription = context.getString(
                getDescriptionResId(itemType),
                _user.fullName
            )
        }
    }
}
