/*
 * Holds one bulletin tile; only id, title and category are required, and it works with both
 * kotlinx.serialization and Java serialization.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.ProfilePicture
import kotlinx.serialization.Serializable

/**
 * When decoding, missing optional fields become null and missing poll variants become an empty
 * list.
 */
@Serializable
data class BulletinTile(
    val id: String,
    val title: String,
    val url: String? = null,
    val category: String,
    val createdAt: String? = null,
    val description: String? = null,
    val picture: ProfilePicture? = null,
    val kind: String? = null,
    val pollVariants: List<BulletinPollVariant> = emptyList(),
) : java.io.Serializable
