/*
 * Identifies a playlist by id plus a manual flag; equality compares both, so the same id with
 * different flags differs.
 */
package com.veldevex.bullhorn.media.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayerPlaylistId(val id: String, val isManual: Boolean) : java.io.Serializable
