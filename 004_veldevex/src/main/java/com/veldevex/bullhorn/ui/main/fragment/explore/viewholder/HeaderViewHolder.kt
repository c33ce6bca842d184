/*
 * Builds the explore screen's header: a search panel above three horizontal sections for recent
 * users, featured users and featured posts. The init block runs once per holder and gives each
 * section its own adapter. It also sends taps on the search panel and the recent "see all" link to
 * Callback. Taps inside the sections go to the user and post callbacks passed to the constructor.
 * bind only swaps data and visibility, so rebinding reuses the same adapters.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUsersNetworkSearchHeaderBinding
import com.veldevex.bullhorn.ui.adapter.post.FeaturedPostsAdapter
import com.veldevex.bullhorn.ui.adapter.user.FeaturedUsersAdapter
import com.veldevex.bullhorn.ui.adapter.user.RecentUsersAdapter
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.explore.ExploreDataUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class HeaderViewHolder(
	private val binding: BhUsersNetworkSearchHeaderBinding,
	private val callback: Callback,
	postCallback: PostCallback,
	userCallback: UserCallback,
) : RecyclerView.ViewHolder(binding.root) {

	/**
	 * The adapters live as long as the holder, so bind only replaces their contents instead of
	 * rebuilding the lists.
	 */
	private val recentUsersAdapter = RecentUsersAdapter(userCallback)
	private val featuredUsersAdapter = FeaturedUsersAdapter(userCallback)
	private val featuredPostsAdapter = FeaturedPostsAdapter(postCallback)

	init {
		val context = binding.root.context
		binding.recentUsers.apply {
			setup(recentUsersAdapter)
			setSeeAllClickListener(
				context.getString(R.string.bh_cd_user_recent_see_all)
			) {
				callback.onOpenRecentSearch()
			}
		}
		binding.featuredUsers.setup(featuredUsersAdapter)
		binding.featuredPosts.setup(featuredPostsAdapter)
		binding.searchPanel.root.setOnClickListener {
			callback.onStartSearch()
		}
		binding.searchPanel.searchText.setText(R.string.bh_search_podcast_episode)
		updateContentDescriptions()
	}

	fun bind(data: ExploreDataUi) {
		// Each section is shown only when its list has at least one item; for example, a null or
		// empty recentUsers hides that row. The list is still handed to the adapter.
		binding.recentUsers.setVisibleElseGone(!data.recentUsers.isNullOrEmpty())
		recentUsersAdapter.setData(data.recentUsers)
		binding.featuredUsers.setVisibleElseGone(!data.featuredUsers.isNullOrEmpty())
		featuredUsersAdapter.setData(data.featuredUsers)
		binding.featuredPosts.setVisibleElseGone(!data.featuredPosts.isNullOrEmpty())
		featuredPostsAdapter.setData(data.featuredPosts)
	}

	/**
	 * Runs from init only, because the description text is fixed.
	 */
	private fun updateContentDescriptions() {
		val root = binding.searchPanel.root
		root.contentDescription = root.resources.getString(R.string.bh_cd_search_podcast_episode)
	}

	interface Callback {

		fun onStartSearch()

		fun onOpenRecentSearch()
	}
}
