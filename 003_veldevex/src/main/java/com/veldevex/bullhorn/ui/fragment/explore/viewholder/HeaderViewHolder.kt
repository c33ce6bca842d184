/*
 * Builds the header row of the explore list: a search panel followed by sections for recent users,
 * featured users and featured posts. The constructor creates one adapter per section, passes the
 * user or post callback to it, and routes search-panel and recent-users see-all taps to Callback.
 * Each bind call hides any section whose list is null or empty and then gives that list to the
 * section's adapter.
 */
package com.veldevex.bullhorn.ui.fragment.explore.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.UsersNetworkSearchHeaderBinding
import com.veldevex.bullhorn.ui.adapter.post.FeaturedPostsAdapter
import com.veldevex.bullhorn.ui.adapter.user.FeaturedUsersAdapter
import com.veldevex.bullhorn.ui.adapter.user.RecentUsersAdapter
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.explore.ExploreDataUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class HeaderViewHolder(
    private val binding: UsersNetworkSearchHeaderBinding,
    private val callback: Callback,
    postCallback: PostCallback,
    userCallback: UserCallback
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onStartSearch()

        fun onOpenRecentSearch()
    }

    /**
     * Each adapter is created once in init and kept for the holder's life, so rebinding only swaps
     * its data rather than rebuilding the section.
     */
    private val recentUsersAdapter: RecentUsersAdapter
    private val featuredUsersAdapter: FeaturedUsersAdapter
    private val featuredPostsAdapter: FeaturedPostsAdapter

    init {
        val context = binding.root.context
        recentUsersAdapter = RecentUsersAdapter(userCallback)
        binding.recentUsers.setup(recentUsersAdapter)
        binding.recentUsers.setSeeAllClickListener(context.getString(R.string.cd_user_recent_see_all)) {
            callback.onOpenRecentSearch()
        }

        featuredUsersAdapter = FeaturedUsersAdapter(userCallback)
        binding.featuredUsers.setup(featuredUsersAdapter)

        featuredPostsAdapter = FeaturedPostsAdapter(postCallback)
        binding.featuredPosts.setup(featuredPostsAdapter)

        binding.searchPanel.root.setOnClickListener { callback.onStartSearch() }
        binding.searchPanel.searchText.setText(R.string.search_podcast_episode)

        updateContentDescriptions()
    }

    fun bind(data: ExploreDataUi) {
        // Visibility is set before the data, and setData still receives the list as it is, even
        // when it is null or empty.
        binding.recentUsers.setVisibleElseGone(!data.recentUsers.isNullOrEmpty())
        recentUsersAdapter.setData(data.recentUsers)
        binding.featuredUsers.setVisibleElseGone(!data.featuredUsers.isNullOrEmpty())
        featuredUsersAdapter.setData(data.featuredUsers)
        binding.featuredPosts.setVisibleElseGone(!data.featuredPosts.isNullOrEmpty())
        featuredPostsAdapter.setData(data.featuredPosts)
    }

    /**
     * The root gets the spoken label because the root, not the text view, carries the click that
     * starts search.
     */
    private fun updateContentDescriptions() {
        with(binding.searchPanel) {
            root.contentDescription = root.resources.getString(R.string.cd_search_podcast_episode)
        }
    }
}
