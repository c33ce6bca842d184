/*
 * Post-level actions a screen handles; press, play and open also receive a PostsSource, while the
 * others act on the post alone.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

interface PostCallback {
    fun onPostPressed(post: Post, source: PostsSource)
    fun onPostPlayPressed(post: Post, source: PostsSource)
    fun onPostOpenPressed(post: Post, source: PostsSource)
    fun onPostLikePressed(post: Post)
    fun onPostSharePressed(post: Post)
    fun onPostDownloadPressed(post: Post)
    fun onPostDownloadFailed(post: Post)
    fun onPostRemoveDownloadPressed(post: Post)
    fun onPostOptionsPressed(post: Post)
    fun onPostUserPressed(post: Post)
    fun onPostRemindPressed(post: Post)
}
