/*
 * Pairs domain response metadata with a non-null result value.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.veldevex.bullhorn.domain.common.ResponseMeta

data class MetaResult<T>(val meta: ResponseMeta, val data: T)
