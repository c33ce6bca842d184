/*
 * Wraps the feed's user list in a value with structural equality.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

import com.veldevex.bullhorn.domain.user.model.User

data class FeedItems(
    val users: List<User>,
)
