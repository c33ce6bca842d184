/*
 * Describes one bulletin tile parsed from a JSON:API resource. Only id and category have no
 * defaults, so both must be supplied, while poll variants come from a relationship and default to
 * an empty list rather than null.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType

/**
 * Because this is a data class, equals, hashCode and copy cover every listed field, including the
 * poll variant list.
 */
@JsonApiType("bulletin_tile")
data class BulletinTileDto(
    @JsonApiId val id: String,
    @JsonApiAttribute("title") val title: String? = null,
    @JsonApiAttribute("url") val url: String? = null,
    @JsonApiAttribute("category") val category: String,
    @JsonApiAttribute("created_at") val createdAt: String? = null,
    @JsonApiAttribute("description") val description: String? = null,
    @JsonApiAttribute("image") val image: String? = null,
    @JsonApiAttribute("image_small") val imageSmall: String? = null,
    @JsonApiAttribute("image_tiny") val imageTiny: String? = null,
    @JsonApiAttribute("kind") val kind: String? = null,
    @JsonApiRelationship("poll_variants") val pollVariants : List<BulletinPollVariantDto> = emptyList(),
)
