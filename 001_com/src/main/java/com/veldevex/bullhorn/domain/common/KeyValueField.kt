/*
 * Pairs a key with an optional value that map() derives from the key.
 */
package com.veldevex.bullhorn.domain.common

data class KeyValueField<T : Any>(
    val key: String,
    val value: T? = null,
) {

    val isNotNull: Boolean
        get() = value != null

    /**
     * Throws NullPointerException when value is null; check isNotNull first.
     */
    fun requiredValue(): T = value!!

    fun map(valueGetter: (String) -> T): KeyValueField<T> = copy(
        value = valueGetter(key)
    )
}
