/*
 * Immutable value grouping the feed header sections: an optional radio, several post and user
 * lists, and network channels.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

/**
 * Only radio is nullable; every list is non-null, so an absent section must be passed as an empty
 * list.
 */
data class FeedHeader(
    val radio: Radio?,
    val liveNowPosts: List<Post>,
    val scheduledPosts: List<Post>,
    val followedUsers: List<User>,
    val featuredPosts: List<Post>,
    val featuredUsers: List<User>,
    val networkChannels: List<UserNetworkChannel>,
)
