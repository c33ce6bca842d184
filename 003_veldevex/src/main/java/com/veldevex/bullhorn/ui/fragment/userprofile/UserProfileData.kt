package com.veldevex.bullhorn.ui.fragment.userprofile

/**
 * Holds a single flag telling whether the user profile has been loaded.
 */
data class UserProfileData(
    val isProfileLoaded: Boolean
)
