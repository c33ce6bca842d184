/*
 * Holds one tracking event: a uuid from Uuid.genUuid plus a parameter map that only grows, seeded
 * from the constructor argument and then extended by the put methods, which skip null values.
 */
package com.veldevex.bullhorn.domain.tracker.model

import com.veldevex.bullhorn.utils.Uuid
import java.util.Collections

class TrackerEvent private constructor(val uuid: String, params: Map<String, Any>) {

    private val _params = mutableMapOf<String, Any>()

    /**
     * A read-only view over _params, so later puts show through it.
     */
    val params: Map<String, Any> = Collections.unmodifiableMap(_params)

    init {
        _params.putAll(params)
    }

    fun putParams(params: Map<String, Any>?) {
        params?.let { _params.putAll(it) }
    }

    /**
     * A null value leaves any existing entry for the key unchanged.
     */
    fun putParam(key: String, value: String?) {
        value?.let { _params[key] = it }
    }

    fun putParam(key: String, value: Long?) {
        value?.let { _params[key] = it }
    }

    override fun toString(): String = "[TrackEvent $params]"

    companion object {
        fun withGeneratedUuid(params: Map<String, Any> = emptyMap()) =
            TrackerEvent(uuid = Uuid.genUuid(), params = params)
    }
}
