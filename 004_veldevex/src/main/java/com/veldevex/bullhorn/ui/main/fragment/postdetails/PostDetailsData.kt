/*
 * Third type argument of the details screen; holds only isProfileLoaded.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

data class PostDetailsData(
    val isProfileLoaded: Boolean,
)
