/*
 * Callback from the post details list; the fragment keeps tab changes and forwards user presses.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab

interface PostDetailsCallback {
    fun onCurrentTabChanged(tab: PostDetailsTab)

    fun onPostUserPressed(post: Post)
}
