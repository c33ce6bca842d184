/*
 * Binds a User into an open grid item: a medium logo, the full name, an optional category subtitle
 * and an accessibility label whose wording comes from the UserItemType given at construction. Taps
 * on the item go to the callback with the adapter position. bind takes a non-null User, so callers
 * must not pass null.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemGridUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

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
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User) {
        val context = binding.userRoot.context

        binding.userLogo.bind(user.picture, LogoSize.Medium)
        binding.userTitle.text = user.fullName

        // Only the first category is used. A missing category or an empty name hides the subtitle.
        // Setting the visibility in both branches resets a recycled holder that last showed a
        // category.
        val category = user.firstCategory?.name
        if (category.isNullOrEmpty()) {
            binding.userSubtitle.setGone()
        } else {
            binding.userSubtitle.setVisible()
            binding.userSubtitle.text = category
            binding.userSubtitle.contentDescription =
                context.getString(R.string.bh_cd_user_category, category)
        }

        binding.userRoot.contentDescription =
            context.getString(userItemType.getDescriptionResId(), user.fullName)
    }
}
