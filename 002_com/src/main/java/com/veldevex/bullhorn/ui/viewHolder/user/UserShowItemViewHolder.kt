/*
 * Shows one User as a clickable list row. The binding is inflated once. Then bind fills in the
 * logo, the name, the new-episode badge and the accessibility descriptions. Clicks are reported as
 * an adapter position, not as the user.
 */
package com.veldevex.bullhorn.ui.viewHolder.user

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemShowUserBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

internal class UserShowItemViewHolder(parent: ViewGroup,
                             private val callback: UserAdapterCallback,
                             private val binding: BhItemShowUserBinding =
                                 BhItemShowUserBinding.inflate(LayoutInflater.from(parent.context),
                                     parent, false)
    ): RecyclerView.ViewHolder(binding.root) {

    init {
        binding.userRoot.setOnClickListener {
            // The position is read when the click happens, so it follows any later moves in the
            // adapter. It is RecyclerView.NO_POSITION if the row is no longer bound.
            callback.onPressed(bindingAdapterPosition)
        }
    }

    fun bind(user: User?){
        // A null user skips every update, so the row keeps what a previous bind set.
        if (user != null) {
            val context = binding.userRoot.context
            binding.userLogo.bind(picture = user.picture, size = LogoSize.Medium)
            binding.userTitle.text = user.fullName
            val badge = binding.userBadge
            // A count of 3 shows the badge reading "3". A count of 0 or less hides it.
            if (user.newEpisodesCount > 0) {
                badge.setVisible()
                badge.text = user.newEpisodesCount.toString()
            } else {
                badge.setGone()
            }
            // The description is set even while the badge is hidden.
            badge.contentDescription = context.getString(R.string.bh_cd_user_new_episodes,
                user.newEpisodesCount)
            binding.userRoot.contentDescription = context.getString(
                    UserItemType.Default.getDescriptionResId(), user.fullName)
        }
    }

}
