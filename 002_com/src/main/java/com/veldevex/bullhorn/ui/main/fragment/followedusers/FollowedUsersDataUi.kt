package com.veldevex.bullhorn.ui.main.fragment.followedusers

import com.veldevex.bullhorn.domain.user.model.User

/**
 * The users still followed, ready for the adapter; its equality decides adapter rebuilds.
 */
data class FollowedUsersDataUi(
    val users: List<User>
)
