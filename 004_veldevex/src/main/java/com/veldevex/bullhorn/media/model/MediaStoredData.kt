/*
 * Wraps a list of stored media items so it can be carried by either kotlinx serialization or
 * java.io serialization.
 */
package com.veldevex.bullhorn.media.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaStoredData(
    val items: List<MediaStoredItem>,
) : java.io.Serializable
