/*
 * Reply status and paging; isLastPage is fixed when nextPage is null.
 */
package com.veldevex.bullhorn.domain.common

data class ResponseMeta(
    val code: Int,
    val message: String,
    val page: Int,
    val nextPage: Int?,
) {

    val isLastPage: Boolean = nextPage == null
}
