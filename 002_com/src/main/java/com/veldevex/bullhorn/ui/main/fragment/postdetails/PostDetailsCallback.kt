/*
 * Declares the events the post details list reports to its host: a press on the post's user, a tab
 * change, and the link presses it gets from LinksCallback.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.ui.callback.LinksCallback

interface PostDetailsCallback : LinksCallback {
    fun onPostUserPressed(post: Post)
    fun onCurrentTabChanged(tab: PostDetailsTab)
}
