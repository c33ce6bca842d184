/*
 * Describes one tracking event; only category and action are required, and every other field
 * defaults to null.
 */
package com.veldevex.bullhorn.tracker

data class TrackEventRequest(
    val category: TrackEventCategory,
    val action: TrackEventAction,
    val banner: TrackEventBanner? = null,
    val context: String? = null,
    val variant: String? = null,
    val extraParams: Map<String, Any>? = null,
    val data: TrackEventData? = null
)
