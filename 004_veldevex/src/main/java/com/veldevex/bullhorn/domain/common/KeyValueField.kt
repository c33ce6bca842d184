/*
 * Pairs a string key with an optional value, serializable through both kotlinx.serialization and
 * Java serialization.
 */
package com.veldevex.bullhorn.domain.common

import kotlinx.serialization.Serializable

@Serializable
data class KeyValueField<T>(
    val key: String,
    val value: T? = null
) : java.io.Serializable {

    val isNotNull get() = value != null

    /**
     * Throws NullPointerException when value is null, so check isNotNull first.
     */
    fun requiredValue() = value!!

    /**
     * Returns a copy whose value is computed from the key and leaves this instance unchanged.
     */
    fun map(valueGetter: (String) -> T): KeyValueField<T> {
        return copy(value = valueGetter(key))
    }
}
