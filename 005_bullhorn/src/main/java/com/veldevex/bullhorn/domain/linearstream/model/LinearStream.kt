/*
 * Describes a linear stream; its next and later entries are optional and default to null.
 */
package com.veldevex.bullhorn.domain.linearstream.model

data class LinearStream(
    val title: String,
    val picture: String,
    val phoneNumber: String,
    val listenUrl: String,
    val nextStream: LinearStreamNext? = null,
    val laterStream: LinearStreamNext? = null
)
