/*
 * Holds the followed-users screen state, which wraps an optional mapped user list.
 */
package com.veldevex.bullhorn.ui.fragment.followedusers

data class FollowedUsersUi(
    val data: FollowedUsersDataUi? = null,
)
