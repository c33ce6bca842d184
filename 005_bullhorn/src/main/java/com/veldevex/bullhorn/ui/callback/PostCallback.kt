/*
 * Post-level actions the UI can trigger. Press, play and open receive the PostsSource the post was
 * shown from, and the rest need only the post. User and remind have no position-based counterpart
 * in PostAdapterCallback.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

interface PostCallback {

    fun onPostPressed(post: Post, source: PostsSource)

    fun onPostPlayPressed(post: Post, source: PostsSource)

    fun onPostOpenPressed(post: Post, source: PostsSource)

    fun onPostSharePressed(post: Post)

    fun onPostDownloadPressed(post: Post)

    fun onPostDownloadFailed(post: Post)

    fun onPostRemoveDownloadPressed(post: Post)

    fun onPostOptionsPressed(post: Post)

    fun onPostUserPressed(post: Post)

    fun onPostRemindPressed(post: Post)
}
