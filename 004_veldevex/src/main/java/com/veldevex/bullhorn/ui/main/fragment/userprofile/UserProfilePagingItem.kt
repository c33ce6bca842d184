/*
 * One paging list entry on the profile, wrapping a Post that may be null.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import com.veldevex.bullhorn.domain.post.model.Post

data class UserProfilePagingItem(val post: Post?)
