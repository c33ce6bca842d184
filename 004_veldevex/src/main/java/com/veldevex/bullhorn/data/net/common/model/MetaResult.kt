/*
 * Pairs domain response meta with a non-null payload of type T.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.veldevex.bullhorn.domain.common.ResponseMeta

data class MetaResult<T>(val meta: ResponseMeta, val data: T)
