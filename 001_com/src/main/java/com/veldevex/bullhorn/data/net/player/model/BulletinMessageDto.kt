/*
 * Maps one JSON:API "message" resource with text, placement index, timing and a related user. At
 * construction it chooses one start time and turns the raw reactions array into
 * BulletinChatReactionDto objects.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.veldevex.bullhorn.utils.castToModelsList
import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType
import org.json.JSONArray

@JsonApiType(name = "message")
class BulletinMessageDto(
    @JsonApiId
    val id: String,
    @JsonApiAttribute(name = "created_at")
    val createdAt: String? = null,
    @JsonApiAttribute(name = "placement_index")
    val index: Int? = null,
    @JsonApiAttribute(name = "start_at")
    val startAtS: Long? = null,
    @JsonApiAttribute(name = "start_at_ms")
    val startAtMs: Long? = null,
    @JsonApiAttribute(name = "text")
    val text: String? = null,
    @JsonApiAttribute(name = "reactions_summary")
    val reactionsJson: JSONArray? = null,
    @JsonApiRelationship(name = "user")
    val user: BulletinChatUserDto? = null,
) {
    /**
     * start_at=3 with start_at_ms=3250 gives 3250, while start_at=3 alone gives 3.
     */
    val startAt: Long? = startAtMs ?: startAtS
    /**
     * A missing array gives an empty list, never null, so callers can iterate without checks.
     */
    val reactions: List<BulletinChatReactionDto> = reactionsJson?.let {
        it.castToModelsList(BulletinChatReactionDto::class.java)
    } ?: listOf()
}
