/*
 * Lists the post actions a screen handles, taking a resolved Post instead of a list position.
 * PostAdapterCallbackImpl forwards details, play, player-open, like, share, download and options
 * presses here. Play-or-seek, add-to-playlist, user, remind and report are not reached through
 * that adapter.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource

interface PostCallback {
    /**
     * The tab and openContext defaults match the adapter's defaults, so a press with no tab
     * arrives as Details with PageOpenContext.Default.
     */
    fun onPostDetailsOpenPressed(
        post: Post,
        source: PostsSource,
        tab: PostDetailsTab = PostDetailsTab.Details,
        openContext: PageOpenContext = PageOpenContext.Default,
    )
    fun onPostPlayPressed(post: Post, params: PlayerOpenParams)
    fun onPostPlayOrSeekPressed(post: Post, params: PlayerOpenParams)
    fun onPostPlayerOpenPressed(post: Post, params: PlayerOpenParams)
    fun onPostAddToPlaylistPressed(post: Post)
    fun onPostLikePressed(post: Post)
    fun onPostSharePressed(post: Post)
    fun onPostDownloadPressed(post: Post)
    fun onPostDownloadFailed(post: Post)
    fun onPostRemoveDownloadPressed(post: Post)

    /**
     * Options, like details, also receives the PostsSource, while the other single-post actions
     * get only the post.
     */
    fun onPostOptionsPressed(post: Post, source: PostsSource)
    fun onPostUserPressed(post: Post)
    fun onPostRemindPressed(post: Post)
    fun onPostReportPressed(post: Post)
}
