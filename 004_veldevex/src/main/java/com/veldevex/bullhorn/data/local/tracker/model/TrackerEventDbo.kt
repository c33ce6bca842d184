/*
 * Serializable event record: a uuid string plus a map of string parameters.
 */
package com.veldevex.bullhorn.data.local.tracker.model

import kotlinx.serialization.Serializable

@Serializable
internal data class TrackerEventDbo(
    val uuid: String,
    val params: Map<String, String>
)
