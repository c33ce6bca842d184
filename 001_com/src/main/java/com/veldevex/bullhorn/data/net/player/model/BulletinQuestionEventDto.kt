/*
 * Maps a JSON:API question event whose start and end times may each come in seconds or in
 * milliseconds.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiType

@JsonApiType("questions_event")
class BulletinQuestionEventDto(
    @JsonApiId
    val id: String,
        @JsonApiAttribute("start_at") val startAtS: Int? = null,
        @JsonApiAttribute("start_at_ms") val startAtMs: Int? = null,
        @JsonApiAttribute("end_at") val endAtS: Int? = null,
        @JsonApiAttribute("end_at_ms") val endAtMs: Int? = null
) {
    /**
     * Each derived time prefers the millisecond attribute and falls back to the seconds value as
     * is. If both are null, the result is null.
     */
    val startAt: Int? = startAtMs ?: startAtS
    val endAt: Int? = endAtMs ?: endAtS
}
