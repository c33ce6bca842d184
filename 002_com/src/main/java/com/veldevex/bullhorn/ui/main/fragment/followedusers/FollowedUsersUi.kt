/*
 * Followed users screen state; while data is null, render leaves the adapter untouched.
 */
package com.veldevex.bullhorn.ui.main.fragment.followedusers

data class FollowedUsersUi(
    val data: FollowedUsersDataUi? = null,
)
