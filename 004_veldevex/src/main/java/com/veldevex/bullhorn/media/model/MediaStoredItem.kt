/*
 * Wraps a player request so it can be serialized with both kotlinx.serialization and
 * java.io.Serializable.
 */
package com.veldevex.bullhorn.media.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaStoredItem(
    val requestData: MediaPlayerRequestData,
) : java.io.Serializable
