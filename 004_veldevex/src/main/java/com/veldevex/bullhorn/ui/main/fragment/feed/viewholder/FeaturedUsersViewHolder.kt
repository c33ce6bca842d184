/*
 * Shows a feed row of featured users through one FeaturedUsersAdapter that is attached to the
 * group view at construction.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhFeedItemFeaturedUsersBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.adapter.user.FeaturedUsersAdapter
import com.veldevex.bullhorn.ui.callback.UserCallback

internal class FeaturedUsersViewHolder(
    binding: BhFeedItemFeaturedUsersBinding,
    userCallback: UserCallback
) : RecyclerView.ViewHolder(binding.root) {

    private val adapter = FeaturedUsersAdapter(userCallback)

    init {
        binding.group.setup(adapter)
    }

    /**
     * Each bind only swaps the user list. Taps on single users go to the userCallback given to the
     * adapter.
     */
    fun bind(users: List<User>) {
        adapter.setData(users)
    }

}
