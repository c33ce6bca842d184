/*
 * Maps a JSON:API bulletin_event resource with optional start and end times, given in seconds and
 * milliseconds, plus a related tile, and exposes a single derived start and end value.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType

@JsonApiType(name = "bulletin_event")
data class BulletinEventDto(
    @JsonApiId val id: String,
    @JsonApiAttribute(name = "start_at") val startAtS: Int? = null,
    @JsonApiAttribute(name = "start_at_ms") val startAtMs: Int? = null,
    @JsonApiAttribute(name = "end_at") val endAtS: Int? = null,
    @JsonApiAttribute(name = "end_at_ms") val endAtMs: Int? = null,
    @JsonApiRelationship(name = "bulletin_tile") val tile: BulletinTileDto?,
) {
    // Millisecond values take precedence over the second-based ones
    val startAt = startAtMs ?: startAtS
    /**
     * Falls back to the seconds field when the millisecond one is absent, so the unit of the
     * result depends on which key arrived.
     */
    val endAt = endAtMs ?: endAtS
}
