/*
 * Maps response DTOs to domain models, defaulting absent meta fields and passing the data payload
 * through as is.
 */
package com.veldevex.bullhorn.data.net.common.mapper

import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.common.model.ResponseMetaDto
import com.veldevex.bullhorn.domain.common.BaseResponse
import com.veldevex.bullhorn.domain.common.ResponseMeta

/**
 * An absent code becomes 0 and an absent page becomes 1, while nextPage may stay null.
 */
fun ResponseMetaDto.toDomain() = ResponseMeta(
    code = code?.toInt() ?: 0,
    message = message ?: "",
    page = page?.toInt() ?: 1,
    nextPage = nextPage
)

fun <T> BaseResponseDto<T>.toDomain() = BaseResponse(meta.toDomain(), data)
