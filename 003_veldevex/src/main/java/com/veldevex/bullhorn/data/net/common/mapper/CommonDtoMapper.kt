/*
 * Converts network DTOs to domain models and a page-open context to its wire string.
 */
package com.veldevex.bullhorn.data.net.common.mapper

import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.common.model.ResponseMetaDto
import com.veldevex.bullhorn.domain.common.BaseResponse
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.ResponseMeta

internal fun <T>BaseResponseDto<T>.toDomain() =
    BaseResponse(
        meta = meta.toDomain(),
        data = data
    )

/**
 * A null code, message or page falls back to 0, empty text or 1, while nextPage stays nullable.
 */
internal fun ResponseMetaDto.toDomain() =
    ResponseMeta(
        code = code ?: 0,
        message = message ?: "",
        page = page ?: 1,
        nextPage = nextPage
    )

/**
 * Only Search has a wire value, and any other context maps to null.
 */
fun PageOpenContext.toDto() = when (this) {
    PageOpenContext.Search -> "search"
    else -> null
}
