/*
 * Shows one user in a grid cell with a picture, a name and an optional category subtitle, and
 * passes cell taps to UserAdapterCallback.onPressed by adapter position. Unlike the feed row, it
 * takes the UserItemType from its constructor to choose the description string, and its bind needs
 * a non-null user.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemGridUserBinding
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

open class UserGridItemViewHolder(
    parent: ViewGroup,
    private val userItemType: UserItemType,
    private val callback: UserAdapterCallback,
    private val binding: ItemGridUserBinding = ItemGridUserBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener { callback.onPressed(bindingAdapterPosition) }
    }

    fun bind(user: User) {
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

        // Only the first category's name is shown. A null firstCategory, a null name or an empty
        // string all take the setGone branch.
        val category = user.firstCategory?.name
        binding.userSubtitle.apply {
            // Both branches set the subtitle state because holders are recycled. Without the
            // setGone call, a cell reused for a user with no category would still show the
            // previous user's category.
            if (category.isNullOrEmpty()) {
                setGone()
            } else {
                setVisible()
                text = category
                contentDescription = context.getString(R.string.cd_user_category, category)
            }
        }

        binding.userRoot.contentDescription = context.getString(
            userItemType.getDescriptionResId(),
            user.fullName
        )
    }
}
