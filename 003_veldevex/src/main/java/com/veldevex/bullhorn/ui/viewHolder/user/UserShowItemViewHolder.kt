/*
 * Shows one user with a picture, a name and a badge that counts new episodes, and passes taps to
 * UserAdapterCallback.onPressed with the current adapter position. The row's description always
 * uses UserItemType.Default, and the badge gets its own description that carries the count.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemShowUserBinding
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

class UserShowItemViewHolder(
    parent: ViewGroup,
    private val callback: UserAdapterCallback,
    private val binding: ItemShowUserBinding = ItemShowUserBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // bindingAdapterPosition is read when the tap happens, so it follows items that move in
        // the adapter. It is NO_POSITION (-1) if the holder has no bound item.
        binding.userRoot.setOnClickListener { callback.onPressed(bindingAdapterPosition) }
    }

    fun bind(user: User?) {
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
            binding.userBadge.apply {
                // The badge is shown only for a positive count. For example, 3 calls setVisible
                // and sets the text to "3", while 0 or any negative value takes the setGone
                // branch. Both branches run on every bind, so a recycled row never keeps a badge
                // from an earlier user.
                if (user.newEpisodesCount > 0) {
                    setVisible()
                    text = user.newEpisodesCount.toString()
                } else {
                    setGone()
                }
            }

            binding.userBadge.contentDescription = context.getString(
                R.string.cd_user_new_episodes,
                user.newEpisodesCount
            )

            binding.userRoot.contentDescription = context.getString(
                UserItemType.Default.getDescriptionResId(),
                user.fullName
            )
        }
    }
}
