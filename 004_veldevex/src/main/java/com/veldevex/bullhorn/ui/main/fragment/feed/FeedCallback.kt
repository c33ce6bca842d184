package com.veldevex.bullhorn.ui.main.fragment.feed

import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

/**
 * Actions of the feed header: a channel tab picked, "see all" on the followed podcasts, retry
 * after a failed load.
 */
interface FeedCallback {
    fun onNetworkChannelSelected(networkChannel: UserNetworkChannel)
    fun onSeeAllFollowedPodcastsPressed()
    fun onRetry()
}
