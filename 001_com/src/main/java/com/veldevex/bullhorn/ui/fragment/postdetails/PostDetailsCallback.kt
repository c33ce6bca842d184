/*
 * Lets the post details UI report tab switches and presses on a post's user.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post

interface PostDetailsCallback {
    fun onCurrentTabChanged(tab: PostDetailsTab)
    fun onPostUserPressed(post: Post)
}
