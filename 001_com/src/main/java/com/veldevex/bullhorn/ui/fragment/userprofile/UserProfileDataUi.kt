/*
 * Wraps the profile's user for display; the user may be null.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import com.veldevex.bullhorn.domain.user.model.User

data class UserProfileDataUi(
    val user: User?
)
