/*
 * Serializable wrapper holding a list of tracker events as one kotlinx.serialization object.
 */
package com.veldevex.bullhorn.data.local.tracker.model

import kotlinx.serialization.Serializable

@Serializable
internal data class TrackerDbo(
    val events: List<TrackerEventDbo>
)
