/*
 * Wraps a timestamped batch of tracker events, each serialized as a free-form JSON object.
 */
package com.veldevex.bullhorn.data.net.app.model

import com.google.gson.annotations.SerializedName

data class TrackerEventsDto(
    @SerializedName("_t") val time: Long,
    @SerializedName("events") val events: List<Map<String, Any>>
)
