/*
 * Turns position-based list clicks into post-based PostCallback calls. Each handler resolves the
 * position through getPost and drops the click silently when no post comes back. Press, play and
 * open also pass the PostsSource read at click time, while the other handlers pass only the post.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

class PostAdapterCallbackImpl(
    private val callback: PostCallback,
    private val getPost: (Int) -> Post?,
    private val getPostsSource: () -> PostsSource
) : PostAdapterCallback {

    override fun onPressed(position: Int) {
        // A null lookup ends the handler, so callback is never called with a missing post.
        val post = getPost(position) ?: return
        // The source is read on every click rather than stored at construction, so it reflects the
        // list's source at that moment.
        val postsSource = getPostsSource()
        callback.onPostPressed(post, postsSource)
    }

    override fun onPlayPressed(position: Int) {
        val post = getPost(position) ?: return
        val postsSource = getPostsSource()
        callback.onPostPlayPressed(post, postsSource)
    }

    override fun onOpenPressed(position: Int) {
        val post = getPost(position) ?: return
        val postsSource = getPostsSource()
        callback.onPostOpenPressed(post, postsSource)
    }

    override fun onSharePressed(position: Int) {
        val post = getPost(position) ?: return
        callback.onPostSharePressed(post)
    }

    override fun onDownloadPressed(position: Int) {
        val post = getPost(position) ?: return
        callback.onPostDownloadPressed(post)
    }

    override fun onDownloadFailed(position: Int) {
        val post = getPost(position) ?: return
        callback.onPostDownloadFailed(post)
    }

    override fun onRemoveDownloadPressed(position: Int) {
        val post = getPost(position) ?: return
        callback.onPostRemoveDownloadPressed(post)
    }

    override fun onOptionsPressed(position: Int) {
        val post = getPost(position) ?: return
        callback.onPostOptionsPressed(post)
    }
}
