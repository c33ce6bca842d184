/*
 * Turns position-based post actions into post-based calls on a PostCallback. Each handler first
 * resolves the position through getPost and does nothing when that returns null. The details,
 * play, player-open and options handlers also derive a PostsSource from the position and the post.
 * The details handler also reads the current open context.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource

/**
 * getPostsSource receives both the position and the resolved post. getOpenContext defaults to
 * PageOpenContext.Default and is called on each details press, not once at construction.
 */
class PostAdapterCallbackImpl(
    private val callback: PostCallback,
    private val getPost: (Int) -> Post?,
    private val getPostsSource: (Int, Post) -> PostsSource,
    private val getOpenContext: () -> PageOpenContext = { PageOpenContext.Default }
) : PostAdapterCallback {

    override fun onDetailsOpenPressed(position: Int, tab: PostDetailsTab) {
        // The source and the open context are computed only after a post is found, so neither
        // lambda runs for a position that yields no post.
        getPost(position)?.let { post ->
            val source = getPostsSource(position, post)
            val openContext = getOpenContext()
            callback.onPostDetailsOpenPressed(post, source, tab, openContext)
        }
    }

    override fun onPlayPressed(position: Int) {
        getPost(position)?.let { post ->
            val source = getPostsSource(position, post)
            // Play and player-open build the same PlayerOpenParams from the post id and the
            // source; only the PostCallback method they call differs.
            val params = PlayerOpenParams(post.id, source)
            callback.onPostPlayPressed(post, params)
        }
    }

    override fun onPlayerOpenPressed(position: Int) {
        getPost(position)?.let { post ->
            val source = getPostsSource(position, post)
            val params = PlayerOpenParams(post.id, source)
            callback.onPostPlayerOpenPressed(post, params)
        }
    }

    // Like, share and the three download handlers need no source and forward the post alone.
    override fun onLikePressed(position: Int) {
        getPost(position)?.let { post ->
            callback.onPostLikePressed(post)
        }
    }

    override fun onSharePressed(position: Int) {
        getPost(position)?.let { post ->
            callback.onPostSharePressed(post)
        }
    }

    override fun onDownloadPressed(position: Int) {
        getPost(position)?.let { post ->
            callback.onPostDownloadPressed(post)
        }
    }

    override fun onDownloadFailed(position: Int) {
        getPost(position)?.let { post ->
            callback.onPostDownloadFailed(post)
        }
    }

    override fun onRemoveDownloadPressed(position: Int) {
        getPost(position)?.let { post ->
            callback.onPostRemoveDownloadPressed(post)
        }
    }

    override fun onOptionsPressed(position: Int) {
        getPost(position)?.let { post ->
            val source = getPostsSource(position, post)
            // Options passes the source but no open context, unlike the details handler.
            callback.onPostOptionsPressed(post, source)
        }
    }
}
