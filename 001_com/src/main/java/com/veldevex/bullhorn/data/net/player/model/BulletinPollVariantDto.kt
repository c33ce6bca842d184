/*
 * Maps one JSON:API "poll_variant" resource: its value text, answers count and user_voted flag,
 * each null when the payload omits it.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiType

@JsonApiType(name = "poll_variant")
data class BulletinPollVariantDto(
    @JsonApiId
    val id: String,
    @JsonApiAttribute(name = "value")
    val value: String? = null,
    @JsonApiAttribute(name = "answers_count")
    val answersCount: Int? = null,
    @JsonApiAttribute(name = "user_voted")
    val userVoted: Boolean? = null,
)
