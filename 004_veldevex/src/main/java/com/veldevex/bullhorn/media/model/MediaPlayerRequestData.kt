/*
 * Bundles a player request's media type, id, source context and optional list position, and can be
 * carried by either kotlinx serialization or java.io serialization.
 */
package com.veldevex.bullhorn.media.model

import com.veldevex.bullhorn.domain.post.model.PostSourceType
import kotlinx.serialization.Serializable

@Serializable
data class MediaPlayerRequestData(
    val mediaType: AppMediaType,
    val mediaId: PlayerMediaId,
    val context: PlayerSourceContext,
    val sourceType: PostSourceType = PostSourceType.Default,
    val position: Int? = null,
    val isFirst: Boolean = false
) : java.io.Serializable
