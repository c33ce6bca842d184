/*
 * Carries one page's data with its page number and optional next page.
 */
package com.veldevex.bullhorn.domain.common

data class Paginate<T>(
    val data: T,
    val page: Int,
    val nextPage: Int?,
)
