/*
 * Screen state holding optional post data and the selected tab; hasUsers is true only when
 * recommended users exist.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

data class PostDetailsUi(
    val data: PostDetailsDataUi? = null,
    val tab: PostDetailsTab = PostDetailsTab.Details,
) {
    val hasUsers: Boolean = data?.recommendedUsers?.isNotEmpty() == true
}
