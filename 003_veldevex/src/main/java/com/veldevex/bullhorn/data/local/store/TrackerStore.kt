/*
 * Saves the pending TrackerEvent list as one JSON array under the tracker prefix. Passing null to
 * updateEvents clears it.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

import com.veldevex.bullhorn.domain.tracker.model.TrackerEvent
import com.google.gson.reflect.TypeToken

class TrackerStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_EVENTS = "events"
    }

    fun updateEvents(events: List<TrackerEvent>?) {
        putObject(KEY_EVENTS, events)
    }

    fun getEvents(): List<TrackerEvent>? {
        // The anonymous TypeToken keeps List<TrackerEvent> as the element type, so Gson builds
        // TrackerEvent objects.
        val type = object : TypeToken<List<TrackerEvent>>() {}.type
        return getObject(KEY_EVENTS, type)
    }
}
