/*
 * Renders one user as a feed row, showing the avatar, the full name and a spoken label for the
 * whole row. When no binding is passed, the holder inflates its layout from the parent's context
 * without attaching it, because RecyclerView attaches the view itself. The click listener is
 * registered once in init, and bind can then refill the same views each time the row is recycled.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemFeedUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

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
            // The position is read when the click happens, not when the row is bound, so it stays
            // correct after items move. It can be RecyclerView.NO_POSITION (-1) if the row is no
            // longer bound.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
        // For a null user nothing is set, so the views keep whatever an earlier bind left in them.
        user?.let { _user ->
            val context = binding.userRoot.context

            // getDimension returns the corner radius in pixels, so the placeholder's rounding
            // scales with screen density.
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
            // The Default item type chooses the template, and the full name fills its format
            // argument.
            binding.userRoot.contentDescription = context.getString(
                getDescriptionResId(UserItemType.Default),
                _user.fullName
            )
        }
    }
}
