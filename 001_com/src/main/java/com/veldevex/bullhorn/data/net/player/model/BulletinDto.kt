/*
 * Describes a bulletin resource read through JSON:API. Its feature and ban flags come from
 * attributes, and two lists of related resources come from the bulletin_events and pre_show_events
 * relationships.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType

/**
 * Flags default to null, which keeps an unset value distinct from false. Both relationship lists
 * default to empty, so callers can iterate them without null checks. The property timelineEvents
 * holds the bulletin_events relationship.
 */
@JsonApiType(name = "bulletin")
data class BulletinDto(
    @JsonApiId val id: String,
    @JsonApiAttribute(name = "chat_enabled") val chatEnabled: Boolean? = null,
    @JsonApiAttribute(name = "questions_enabled") val questionsEnabled: Boolean? = null,
    @JsonApiAttribute(name = "call_in_enabled") val callInEnabled: Boolean? = null,
    @JsonApiAttribute(name = "has_tiles") val hasTiles: Boolean? = null,
    @JsonApiAttribute(name = "has_video") val hasVideo: Boolean? = null,
    @JsonApiAttribute(name = "user_is_banned") val userIsBanned: Boolean? = null,
    @JsonApiRelationship(name = "bulletin_events") val timelineEvents: List<BulletinEventDto> = emptyList(),
    @JsonApiRelationship(name = "pre_show_events") val preShowEvents: List<BulletinPreShowEventDto> = emptyList(),
)
