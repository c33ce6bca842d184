/*
 * A flag recording whether the user profile has been loaded.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

data class UserProfileData(val isProfileLoaded: Boolean)
