package com.veldevex.bullhorn.domain.download.model

/**
 * Downloads sort type.
 */
enum class DownloadSortType {

    /**
     * Sort downloads by download time.
     */
    DownloadTime,

    /**
     * Sort downloads by post publish time.
     */
    PostPublishTime

}
