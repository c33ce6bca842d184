/*
 * Holds one question parsed from a JSON:API document. Its scalar attributes, the asking user and
 * its timed events all arrive as nullable fields, and one start time is derived once, when the
 * object is built.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType

@JsonApiType("question")
class BulletinQuestionDto(
    @JsonApiId
    val id: String,
        @JsonApiAttribute("index") val index: Int? = null,
        @JsonApiAttribute("start_at") val startAtS: Long? = null,
        @JsonApiAttribute("start_at_ms") val startAtMs: Long? = null,
        @JsonApiAttribute("likes") val likes: Int? = null,
        @JsonApiAttribute("is_user_liked") val isUserLiked: Boolean? = null,
        @JsonApiAttribute("text") val text: String? = null,
        @JsonApiRelationship("user") val user: BulletinChatUserDto? = null,
        @JsonApiRelationship("questions_events") val events: List<BulletinQuestionEventDto>? = null
) {
    /**
     * Takes the millisecond value when it is present and otherwise the seconds value, unscaled, so
     * the unit depends on which attribute was sent: startAtMs=null and startAtS=12 give 12.
     */
    val startAt: Long? = startAtMs ?: startAtS
}
