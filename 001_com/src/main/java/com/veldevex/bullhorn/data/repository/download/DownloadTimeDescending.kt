/*
 * Orders PostDownload items newest first by comparing the second item's time against the first's.
 */
package com.veldevex.bullhorn.data.repository.download

import com.veldevex.bullhorn.domain.download.model.PostDownload

internal object DownloadTimeDescending : Comparator<PostDownload> {
    override fun compare(o1: PostDownload, o2: PostDownload): Int {
        return o2.time.compareTo(o1.time)
    }
}
