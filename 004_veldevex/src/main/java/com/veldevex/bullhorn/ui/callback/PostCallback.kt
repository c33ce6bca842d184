/*
 * Post actions for a screen, each taking the post itself. This interface covers more than
 * PostAdapterCallbackImpl forwards: play-or-seek, add to playlist, user, remind and report have no
 * position-based counterpart there. Opening details defaults to the Details tab and
 * PageOpenContext.Default.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource

interface PostCallback {
    fun onPostDetailsOpenPressed(post: Post, source: PostsSource, tab: PostDetailsTab = PostDetailsTab.Details, openContext: PageOpenContext = PageOpenContext.Default)
    fun onPostPlayPressed(post: Post, params: PlayerOpenParams)
    fun onPostPlayOrSeekPressed(post: Post, params: PlayerOpenParams)
    fun onPostAddToPlaylistPressed(post: Post)
    fun onPostLikePressed(post: Post)
    fun onPostSharePressed(post: Post)
    fun onPostDownloadPressed(post: Post)
    fun onPostDownloadFailed(post: Post)
    fun onPostRemoveDownloadPressed(post: Post)
    fun onPostOptionsPressed(post: Post, source: PostsSource)
    fun onPostUserPressed(post: Post)
    fun onPostRemindPressed(post: Post)
    fun onPostReportPressed(post: Post)
}
