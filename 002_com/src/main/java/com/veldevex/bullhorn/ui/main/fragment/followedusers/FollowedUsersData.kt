package com.veldevex.bullhorn.ui.main.fragment.followedusers

/**
 * Ids of the followed users, in the order the library returned them.
 */
data class FollowedUsersData(
    val userIds: List<String>
)
