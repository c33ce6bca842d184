/*
 * Carries only a ResponseMeta, with no payload field, unlike BaseResponse.
 */
package com.veldevex.bullhorn.domain.common

data class EmptyResponse(val meta: ResponseMeta)
