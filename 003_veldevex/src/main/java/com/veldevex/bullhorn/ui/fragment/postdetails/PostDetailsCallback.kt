/*
 * Callback from the post details list back to its host for tab changes and user taps.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab

interface PostDetailsCallback {
    fun onCurrentTabChanged(tab: PostDetailsTab)
    fun onPostUserPressed(post: Post)
}
