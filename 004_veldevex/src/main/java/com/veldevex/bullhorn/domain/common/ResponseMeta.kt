/*
 * Paging metadata of a response, where a null nextPage marks the last page.
 */
package com.veldevex.bullhorn.domain.common

data class ResponseMeta(val code: Int, val message: String, val page: Int, val nextPage: Int?) {

    val isLastPage = nextPage == null
}
