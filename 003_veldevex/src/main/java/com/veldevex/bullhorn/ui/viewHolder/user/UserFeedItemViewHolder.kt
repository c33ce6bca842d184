/*
 * Shows one user in a feed row. On bind it loads the user's picture into the icon with a
 * rounded-corner drawable placeholder, sets the name as the title, and builds the row's
 * accessibility description from UserItemType.Default. Taps on the row are passed to
 * UserAdapterCallback.onPressed with the holder's current adapter position.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemFeedUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class UserFeedItemViewHolder(
    parent: ViewGroup,
    private val callback: UserAdapterCallback,
    private val binding: ItemFeedUserBinding = ItemFeedUserBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The listener is set once here rather than in bind, so the position is read when the tap
        // happens. bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no
        // bound adapter item.
        binding.userRoot.setOnClickListener { callback.onPressed(bindingAdapterPosition) }
    }

    fun bind(user: User?) {
        // A null user updates nothing, so the views keep the values from their last bind.
        user?.let {
            val context = binding.userRoot.context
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

            binding.userRoot.contentDescription = context.getString(
                UserItemType.Default.getDescriptionResId(),
                user.fullName
            )
        }
    }
}
