/*
 * Wraps a batch of free-form event maps with one time value sent as _t.
 */
package com.veldevex.bullhorn.data.net.app.model

import com.google.gson.annotations.SerializedName

internal data class TrackerEventsDto(
    @SerializedName("_t") val time: Long,
    @SerializedName("events") val events: List<Map<String, Any?>>
)
