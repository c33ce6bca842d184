/*
 * Shows one user in a list row with a picture, a name and a bio, and passes row taps to
 * UserAdapterCallback.onPressed with the current adapter position. The UserItemType given to the
 * constructor chooses the accessibility description string, which is filled with the user's full
 * name.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemListUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class UserListItemViewHolder(
    parent: ViewGroup,
    private val itemType: UserItemType,
    private val callback: UserAdapterCallback,
    private val binding: ItemListUserBinding = ItemListUserBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener { callback.onPressed(bindingAdapterPosition) }
    }

    fun bind(user: User?) {
        // A null user leaves every view untouched, so the row keeps the values of its previous
        // bind.
        user?.let {
            val context = binding.userRoot.context
            // The placeholder's corner value comes from getDimension, which returns the
            // user_item_logo_corners dimension in pixels as a Float for the current screen
            // density.
            ImageUtils.loadImage(
                binding.userIcon,
                user.picture,
                ImageOptions(
                    placeholder = ImagePlaceholderOptions.Drawable(border = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources.getDimension(R.dimen.user_item_logo_corners)
                    ))
                )
            )
            binding.userTitle.text = user.fullName
            binding.userBio.text = user.bio

            binding.userRoot.contentDescription = context.getString(
                itemType.getDescriptionResId(),
                user.fullName
            )
        }
    }
}
