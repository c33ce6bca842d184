/*
 * Holds one bulletin item's display data. Only id, title and category are required, and
 * pollVariants defaults to an empty list rather than null.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinTile(
    val id: String,
    val title: String,
    val url: String? = null,
    val category: String,
    val createdAt: String? = null,
    val description: String? = null,
    val image: String? = null,
    val imageSmall: String? = null,
    val imageTiny: String? = null,
    val kind: String? = null,
    val pollVariants: List<BulletinPollVariant> = emptyList(),
)
