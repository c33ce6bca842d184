/*
 * Shows a feed row of followed users. Taps on single users go through the adapter's UserCallback,
 * and a separate "see all" control goes through this holder's own Callback.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFeedItemFollowedUsersBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.adapter.user.FollowedUsersAdapter
import com.veldevex.bullhorn.ui.callback.UserCallback

internal class FollowedUsersViewHolder(
    binding: BhFeedItemFollowedUsersBinding,
    callback: Callback,
    userCallback: UserCallback
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onSeeAllPressed()
    }

    private val adapter = FollowedUsersAdapter(userCallback)

    init {
        val context = binding.root.context
        binding.group.setup(adapter)
        // The see-all control gets its content description from a string resource, and its click
        // is sent to onSeeAllPressed. This is set once here, not on each bind.
        binding.group.setSeeAllClickListener(
            context.getString(R.string.bh_cd_user_followed_see_all)
        ) {
            callback.onSeeAllPressed()
        }
    }

    fun bind(users: List<User>) {
        adapter.setData(users)
    }

}
