/*
 * Converts network DTOs into domain models, filling defaults where response meta fields are
 * missing. It also turns a page-open context into its request string.
 */
package com.veldevex.bullhorn.data.net.common.mapper

import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.common.model.ResponseMetaDto
import com.veldevex.bullhorn.data.net.common.model.SocialLinksDto
import com.veldevex.bullhorn.domain.common.BaseResponse
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.ResponseMeta
import com.veldevex.bullhorn.domain.common.SocialLinks

/**
 * The payload passes through unchanged and may be null; only the meta is converted.
 */
fun <T> BaseResponseDto<T>.toDomain(): BaseResponse<T> {
    return BaseResponse(
        meta = this.meta.toDomain(),
        data = this.data
    )
}

/**
 * Missing fields fall back to code 0, an empty message and page 1. nextPage stays null, so
 * {"page":null} gives page 1 with no next page.
 */
fun ResponseMetaDto.toDomain(): ResponseMeta = ResponseMeta(
    this.code ?: 0,
    this.message ?: "",
    this.page ?: 1,
    this.nextPage
)

/**
 * Only Search has a string; every other context yields null.
 */
fun PageOpenContext.toDto(): String? {
    return when (this) {
        PageOpenContext.Search -> "search"
        else -> null
    }
}

fun SocialLinksDto.toDomain(): SocialLinks = SocialLinks(
    facebook = facebook,
    instagram = instagram,
    twitch = twitch,
    twitter = twitter,
    website = website,
    youtube = youtube,
    linkedin = linkedin
)
