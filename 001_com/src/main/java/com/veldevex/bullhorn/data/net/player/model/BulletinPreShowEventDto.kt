/*
 * Maps one JSON:API "pre_show_event" resource with placement index, duration and a related
 * bulletin tile; tile has no default, so direct construction must pass it.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType

@JsonApiType(name = "pre_show_event")
data class BulletinPreShowEventDto(
    @JsonApiId
    val id: String,
    @JsonApiAttribute(name = "placement_index")
    val index: Int? = null,
    @JsonApiAttribute(name = "duration")
    val duration: Int? = null,
    @JsonApiRelationship(name = "bulletin_tile")
    val tile: BulletinTileDto?,
)
