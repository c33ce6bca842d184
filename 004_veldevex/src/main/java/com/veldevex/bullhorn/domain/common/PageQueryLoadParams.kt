package com.veldevex.bullhorn.domain.common

/**
 * Typical load params that are used for paging with a text input search query option
 *
 * @property pageIndex Page index to retrieve
 * @property pageSize Page size to retrieve
 * @property query Text input to be used to fetch models
 */
data class PageQueryLoadParams(val pageIndex: Int, val pageSize: Int, val query: String? = null) {
    companion object {
        /**
         * Page 1 of 20 items, matching PageLoadParams.singlePage; the query passes through
         * unchanged, null by default.
         */
        fun singlePage(query: String? = null) = PageQueryLoadParams(1, 20, query)
    }
}
