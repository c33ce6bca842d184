/*
 * Position-based click hooks for a post list adapter; PostAdapterCallbackImpl turns each position
 * into a Post before acting.
 */
package com.veldevex.bullhorn.ui.callback

interface PostAdapterCallback {
    fun onPressed(position: Int)
    fun onPlayPressed(position: Int)
    fun onOpenPressed(position: Int)
    fun onLikePressed(position: Int)
    fun onSharePressed(position: Int)
    fun onDownloadPressed(position: Int)
    fun onDownloadFailed(position: Int)
    fun onRemoveDownloadPressed(position: Int)
    fun onOptionsPressed(position: Int)
}
