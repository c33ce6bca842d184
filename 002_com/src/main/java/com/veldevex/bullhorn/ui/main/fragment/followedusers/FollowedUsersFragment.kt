package com.veldevex.bullhorn.ui.main.fragment.followedusers

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment

/**
 * Podcasts (users) the current user follows, as a list; a user unfollowed from here drops out of
 * the list on the next mapping.
 */
class FollowedUsersFragment :
    DataScreenFragment<FollowedUsersUi, FollowedUsersDataUi, FollowedUsersData>() {

    override val viewModel: FollowedUsersViewModel by viewModels { FollowedUsersViewModel.Factory }

    override val fragmentConfig: FragmentConfig = FragmentConfig(R.string.bh_followed_podcasts)

    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }

    /**
     * Assigned in setupAdapter, before the first render.
     */
    private lateinit var adapter: FollowedUsersAdapter

    override fun onStart() {
        super.onStart()
        // Follow changes made on other screens show up when coming back.
        viewModel.refreshInBg()
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = FollowedUsersAdapter(userCallback)

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
            adapter = this@FollowedUsersFragment.adapter
        }
    }

    override fun render(state: FollowedUsersUi) {
        // Null data leaves the adapter showing its last state.
        state.data?.let(adapter::setState)
    }
}
