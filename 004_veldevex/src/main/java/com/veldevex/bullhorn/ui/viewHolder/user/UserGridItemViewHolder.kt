/*
 * Renders a user as a grid cell with an avatar, the name and an optional category line, and gives
 * spoken labels to both the cell and the category. Unlike the other user view holders here, this
 * class is open, and bind takes a non-null user. The item type comes from the constructor, so the
 * cell's description template can differ from grid to grid.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemGridUserBinding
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
    private val binding: BhItemGridUserBinding = BhItemGridUserBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener {
            // The position is read at click time, so it stays current after items move. It may be
            // NO_POSITION if the cell is no longer bound.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User) {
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
        binding.userTitle.text = user.fullName

        // Plain let is used here, not ?.let, so the block also runs when firstCategory or its name
        // is null. That null case then reaches the check below and hides the subtitle.
        user.firstCategory?.name.let { category ->
            binding.userSubtitle.run {
                // Both branches set visibility explicitly because cells are recycled. A cell that
                // showed a category must be hidden again when it is bound to a user whose category
                // is null or empty.
                if (category.isNullOrEmpty()) {
                    setGone()
                    // Leaving early skips the text and description updates, so a hidden subtitle
                    // keeps its previous values.
                    return@run
                }

                setVisible()
                text = category
                contentDescription = context.getString(R.string.bh_cd_user_category, category)
            }
        }

        // The template is chosen from the constructor's item type, with the full name as its
        // argument.
        binding.userRoot.contentDescription = context.getString(
            getDescriptionResId(userItemType),
            user.fullName
        )
    }
}
