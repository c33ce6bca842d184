/*
 * Pairs a media id with its playlist id, serializable by both mechanisms.
 */
package com.veldevex.bullhorn.media.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayerMediaId(
    val mediaId: String,
    val playlistId: PlayerPlaylistId,
) : java.io.Serializable
