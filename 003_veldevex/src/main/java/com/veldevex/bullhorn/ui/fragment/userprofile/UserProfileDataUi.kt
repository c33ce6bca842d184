package com.veldevex.bullhorn.ui.fragment.userprofile

import com.veldevex.bullhorn.domain.user.model.User

/**
 * UI state carrying the profile's user, which is null when no user is set.
 */
data class UserProfileDataUi(
    val user: User?
)
