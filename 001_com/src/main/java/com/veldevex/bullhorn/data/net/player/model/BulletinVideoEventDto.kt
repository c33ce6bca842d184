/*
 * Maps a JSON:API bulletin resource down to its id alone.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiType

@JsonApiType("bulletin")
data class BulletinVideoEventDto(
    @JsonApiId
    val id: String
)
