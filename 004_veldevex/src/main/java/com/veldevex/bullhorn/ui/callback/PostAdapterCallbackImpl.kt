/*
 * Translates adapter positions into post actions: each event fetches the post through getPost,
 * ignores any position that yields null, and forwards the post to the PostCallback. Only the
 * details, play and options events also resolve the post's source through getPostsSource. Only the
 * details event reads the open context.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource

class PostAdapterCallbackImpl(
    private val callback: PostCallback,
    private val getPost: (index: Int) -> Post?,
    private val getPostsSource: (post: Post) -> PostsSource,
    private val getOpenContext: () -> PageOpenContext = { PageOpenContext.Default }
) : PostAdapterCallback {

    // The tab default comes from the interface, so a call made without a tab opens Details.
    override fun onDetailsOpenPressed(position: Int, tab: PostDetailsTab) {
        val post = getPost.invoke(position)
        if (post != null) {
            val source = getPostsSource.invoke(post)
            val context = getOpenContext.invoke()
            callback.onPostDetailsOpenPressed(post, source, tab, context)
        }
    }

    override fun onPlayPressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            val source = getPostsSource.invoke(post)
            // Player params are built from the post id and the source resolved just above.
            val openParams = PlayerOpenParams(post.id, source)
            callback.onPostPlayPressed(post, openParams)
        }
    }

    override fun onLikePressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            callback.onPostLikePressed(post)
        }
    }

    override fun onSharePressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            callback.onPostSharePressed(post)
        }
    }

    override fun onDownloadPressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            callback.onPostDownloadPressed(post)
        }
    }

    // A download failure goes through the same position lookup, so a failure for a row that no
    // longer maps to a post is dropped.
    override fun onDownloadFailed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            callback.onPostDownloadFailed(post)
        }
    }

    override fun onRemoveDownloadPressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            callback.onPostRemoveDownloadPressed(post)
        }
    }

    override fun onOptionsPressed(position: Int) {
        val post = getPost.invoke(position)
        if (post != null) {
            val source = getPostsSource.invoke(post)
            callback.onPostOptionsPressed(post, source)
        }
    }
}
