/*
 * An immutable snapshot that the downloads screen renders, defaulting to hidden tabs, the Manual
 * tab and no posts.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import com.veldevex.bullhorn.domain.post.model.Post

data class DownloadsUi(
    val showTabs: Boolean = false,
    val tab: DownloadTab = DownloadTab.Manual,
    val posts : List<Post> = emptyList()
)
