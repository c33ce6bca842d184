/*
 * Row-level click hooks for a post list, each naming the post only by its adapter position.
 */
package com.veldevex.bullhorn.ui.callback

interface PostAdapterCallback {

    fun onPressed(position: Int)

    fun onPlayPressed(position: Int)

    fun onOpenPressed(position: Int)

    fun onSharePressed(position: Int)

    fun onDownloadPressed(position: Int)

    fun onDownloadFailed(position: Int)

    fun onRemoveDownloadPressed(position: Int)

    fun onOptionsPressed(position: Int)}
