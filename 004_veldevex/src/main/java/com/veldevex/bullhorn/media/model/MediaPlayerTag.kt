/*
 * Sealed contract for player tags, so every implementation is known at compile time and supplies a
 * media id and a nullable start position.
 */
package com.veldevex.bullhorn.media.model

sealed interface MediaPlayerTag {
    val mediaId: PlayerMediaId
    val startPosition: Long?
}
