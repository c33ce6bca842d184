/*
 * Bridges adapter positions to post actions: each press resolves the Post through getPost and
 * forwards it to PostCallback, adding the current PostsSource for the press, play and open
 * actions.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

class PostAdapterCallbackImpl(
    private val callback: PostCallback,
    private val getPost: (position: Int) -> Post?,
    private val getPostsSource: () -> PostsSource
    ) : PostAdapterCallback {

    override fun onPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostPressed(it, getPostsSource())
        }

    }

    override fun onPlayPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostPlayPressed(it, getPostsSource())
        }
    }

    override fun onOpenPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostOpenPressed(it, getPostsSource())
        }
    }

    /**
     * Like and the actions below pass only the post; the source is not read.
     */
    override fun onLikePressed(position: Int) {
        getPost(position)?.let {
            callback.onPostLikePressed(it)
        }
    }

    override fun onSharePressed(position: Int) {
        getPost(position)?.let {
            callback.onPostSharePressed(it)
        }
    }

    override fun onDownloadPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostDownloadPressed(it)
        }
    }

    override fun onDownloadFailed(position: Int) {
        getPost(position)?.let {
            callback.onPostDownloadFailed(it)
        }
    }

    override fun onRemoveDownloadPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostRemoveDownloadPressed(it)
        }
    }

    override fun onOptionsPressed(position: Int) {
        getPost(position)?.let {
            callback.onPostOptionsPressed(it)
        }
    }

}
