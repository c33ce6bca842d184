/*
 * Holds only ResponseMeta, for replies that carry no payload.
 */
package com.veldevex.bullhorn.domain.common

data class EmptyResponse(
    val meta: ResponseMeta,
)
