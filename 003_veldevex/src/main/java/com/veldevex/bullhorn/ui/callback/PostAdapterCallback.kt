/*
 * Declares the actions a post list reports when a post's controls are pressed. Each action
 * identifies its post only by an Int position, and an implementation must resolve that position to
 * a post.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.PostDetailsTab

interface PostAdapterCallback {
    /**
     * The tab defaults to Details, so a caller that passes only a position opens that tab.
     */
    fun onDetailsOpenPressed(
        position: Int,
        tab: PostDetailsTab = PostDetailsTab.Details
    )

    fun onPlayPressed(position: Int)

    fun onPlayerOpenPressed(position: Int)

    fun onLikePressed(position: Int)

    fun onSharePressed(position: Int)

    fun onDownloadPressed(position: Int)

    fun onDownloadFailed(position: Int)

    fun onRemoveDownloadPressed(position: Int)

    fun onOptionsPressed(position: Int)
}
