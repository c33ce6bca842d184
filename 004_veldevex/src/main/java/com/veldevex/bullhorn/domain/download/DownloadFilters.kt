package com.veldevex.bullhorn.domain.download

import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.PostDownload

/**
 * Keeps the downloads of one category, in their given order: All keeps every download, Auto only
 * automatic ones, Manual only the ones the user started.
 */
fun filterByCategory(downloads: List<PostDownload>, category: DownloadCategory): List<PostDownload> {
    return downloads.filter {
        when (category) {
            DownloadCategory.All -> true
            DownloadCategory.Auto -> it.auto
            DownloadCategory.Manual -> !it.auto
        }
    }
}
