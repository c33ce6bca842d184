/*
 * Renders a user as a show cell with an avatar, the name and a badge counting new episodes, plus
 * spoken labels for the badge and the whole cell. bind does nothing when the user is null.
 * Otherwise it decides the badge's visibility from the count on every call, so a recycled cell
 * does not keep a badge from an earlier bind. Clicks report only the adapter position to the
 * callback.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemShowUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.constants.UserItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

internal class UserShowItemViewHolder(
    parent: ViewGroup,
    private val callback: UserAdapterCallback,
    private val binding: BhItemShowUserBinding = BhItemShowUserBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener {
            // The position is read when the click happens. It is NO_POSITION (-1) if the cell has
            // been unbound.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?) {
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

            // For example, a count of 3 shows the badge with the text "3", while a count of 0 or
            // any negative value hides it.
            binding.userBadge.run {
                if (user.newEpisodesCount > 0) {
                    setVisible()
                    text = user.newEpisodesCount.toString()
                } else {
                    setGone()
                }

                // The description is set in both branches, even when the badge is gone. The count
                // is passed as the format argument, so a hidden badge still gets a label built
                // from, for example, 0.
                contentDescription = context.getString(
                    R.string.bh_cd_user_new_episodes,
                    user.newEpisodesCount
                )
            }

            // The Default item type is always used here, with the full name as the argument.
            binding.userRoot.contentDescription = context.getString(
                getDescriptionResId(UserItemType.Default),
                _user.fullName
            )
        }
    }
}
