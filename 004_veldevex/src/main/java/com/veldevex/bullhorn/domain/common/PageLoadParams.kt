package com.veldevex.bullhorn.domain.common

/**
 * Typical load params that are used for paging.
 *
 * @property pageIndex Page index to retrieve
 * @property pageSize Page size to retrieve
 */
data class PageLoadParams(val pageIndex: Int, val pageSize: Int) {
    companion object {
        /**
         * Requests page 1 with 20 items; pages are numbered from 1.
         */
        fun singlePage() = PageLoadParams(1, 20)
    }
}
