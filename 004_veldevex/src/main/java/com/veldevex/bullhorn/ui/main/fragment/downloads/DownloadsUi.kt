/*
 * State for the downloads screen. The defaults are no tabs or headers, the Manual tab and no
 * posts.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

data class DownloadsUi(
    val showTabs: Boolean = false,
    val showHeaders: Boolean = false,

    val tab: DownloadTab = DownloadTab.Manual,

    val posts: List<DownloadPost> = emptyList()
)
