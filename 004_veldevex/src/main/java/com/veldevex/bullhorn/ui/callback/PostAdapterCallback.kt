/*
 * Post events raised by a list adapter and keyed by position. Opening details uses the Details tab
 * when the caller passes no tab.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.post.model.PostDetailsTab

interface PostAdapterCallback {
    fun onDetailsOpenPressed(position: Int, tab: PostDetailsTab = PostDetailsTab.Details)
    fun onPlayPressed(position: Int)
    fun onLikePressed(position: Int)
    fun onSharePressed(position: Int)
    fun onDownloadPressed(position: Int)
    fun onDownloadFailed(position: Int)
    fun onRemoveDownloadPressed(position: Int)
    fun onOptionsPressed(position: Int)
}
