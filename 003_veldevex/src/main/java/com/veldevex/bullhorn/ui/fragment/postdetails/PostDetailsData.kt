/*
 * Holds one flag that records whether the profile has loaded.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

data class PostDetailsData(val isProfileLoaded: Boolean)
