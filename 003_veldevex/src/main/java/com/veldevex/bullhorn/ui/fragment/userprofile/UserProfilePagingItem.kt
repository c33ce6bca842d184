/*
 * Holds one entry of the profile's paged list; its post may be null.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import com.veldevex.bullhorn.domain.post.model.Post

data class UserProfilePagingItem(
    val post: Post?,
)
