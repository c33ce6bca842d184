/*
 * Tracking event with a generated UUID and a parameter map seeded at construction; putParam and
 * putParams add entries, skip null input and overwrite existing keys.
 */
package com.veldevex.bullhorn.domain.tracker.model

import com.telvovia.commonlib.utils.Uuid

class TrackerEvent private constructor(
    val uuid: String,
    params: Map<String, Any>
) {
    private val _params: MutableMap<String, Any> = mutableMapOf()
    /**
     * The same map as _params, exposed read-only, so later puts show through it.
     */
    val params: Map<String, Any> = _params

    init {
        _params.putAll(params)
    }

    fun putParams(params: Map<String, Any>?) {
        params?.let { _params.putAll(it) }
    }

    fun putParam(key: String, value: String?) {
        value?.let { _params[key] = it }
    }

    fun putParam(key: String, value: Long?) {
        value?.let { _params[key] = it }
    }

    override fun toString() = "[TrackEvent $params]"

    companion object {
        fun withGeneratedUuid(params: Map<String, Any> = emptyMap()) =
            TrackerEvent(
                Uuid.genUuid(),
                params
            )
    }
}
