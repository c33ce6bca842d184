package com.veldevex.bullhorn.domain.download.model

/**
 * Downloads filter.
 */
enum class DownloadCategory {

    /**
     * All downloads.
     */
    All,

    /**
     * Only manual downloads.
     */
    Manual,

    /**
     * Only automatic downloads.
     */
    Auto

}
