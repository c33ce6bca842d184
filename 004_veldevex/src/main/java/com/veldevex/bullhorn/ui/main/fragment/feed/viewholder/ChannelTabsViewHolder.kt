/*
 * Shows the channel tabs in the feed and reports the channel the user picks. bind rebuilds the
 * tabs only when the channel list changes, then selects the given channel later on a posted pass.
 * One shared listener sends user taps to Callback, and it is detached whenever the code itself
 * rebuilds or selects tabs.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUsersNetworkFeedSectionTabsBinding
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.google.android.material.tabs.TabLayout

internal class ChannelTabsViewHolder(
    private val binding: BhUsersNetworkFeedSectionTabsBinding,
    private val callback: Callback
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onChannelSelected(channelId: String)
    }

    /**
     * Only a new selection is passed on, so tapping the tab that is already selected sends
     * nothing.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val channelId = tab?.tag as String
            callback.onChannelSelected(channelId)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    init {
        binding.sectionTabs.apply {
            tabRippleColor = null
            addOnTabSelectedListener(tabListener)
        }
    }

    private var channels: List<UserNetworkChannel>? = null
    fun bind(channels: List<UserNetworkChannel>, channelId: String?) {
        // Kotlin list equality compares elements, so a new list holding the same channels skips
        // the rebuild and keeps the existing tabs.
        if (this.channels != channels) {
            this.channels = channels
            updateChannels(channels)
        }
        if (channelId != null) {
            setCurrentChannel(channelId)
        }
    }

    private fun updateChannels(channels: List<UserNetworkChannel>) {
        binding.sectionTabs.apply {
            // Detached because removing and adding tabs can move the selection, since the first
            // added tab becomes selected, and that would otherwise reach the callback as a user
            // pick.
            removeOnTabSelectedListener(tabListener)
            removeAllTabs()
            val edgePadding = context.resources.getDimensionPixelSize(R.dimen.bh_user_section_tab_padding_edge)
            channels.forEachIndexed { index, userNetworkSection ->
                val tab = newTab()
                    .setTag(userNetworkSection.id)
                    .setText(userNetworkSection.title)
                    .setCustomView(R.layout.bh_users_network_feed_section_tab_item)
                // Only the outer tabs get edge padding. With three channels, index 0 gets left
                // padding, index 2 gets right padding and index 1 gets none. With one channel,
                // index 0 matches first and gets only left padding.
                when (index) {
                    0 -> tab.view.setPadding(edgePadding, 0, 0, 0)
                    channels.size - 1 -> tab.view.setPadding(0, 0, edgePadding, 0)
                }
                addTab(tab)
            }
            addOnTabSelectedListener(tabListener)
        }
    }

    private fun setCurrentChannel(channelId: String) {
        binding.sectionTabs.apply {
            // This runs later from the view's message queue. A channelId that matches no tab tag
            // selects nothing.
            post {
                // Detached so that selecting a tab here doesn't notify the callback
                removeOnTabSelectedListener(tabListener)
                for (i in 0 until tabCount) {
                    val tab = getTabAt(i)
                    if (tab != null) {
                        val tabTag = tab.tag as String
                        if (tabTag == channelId) {
                            selectTab(tab)
                        }
                    }
                }
                addOnTabSelectedListener(tabListener)
            }
        }
    }

}
