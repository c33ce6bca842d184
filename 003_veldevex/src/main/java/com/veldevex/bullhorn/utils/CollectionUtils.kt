/*
 * Helpers that replace the first list element a predicate matches, or add the item when nothing
 * matches. Also includes shallow map and list copies and a size-plus-entries map comparison. The
 * copyAnd variants work on a fresh copy and leave the receiver untouched.
 */
package com.veldevex.bullhorn.utils

fun <K, V> Map<K, V>.copy(): Map<K, V> {
    val copy = mutableMapOf<K, V>()
    copy.putAll(this)
    return copy
}

fun <T> List<T>.copy(): MutableList<T> {
    val copy = mutableListOf<T>()
    copy.addAll(this)
    return copy
}
fun <T> List<T>.copyAndReplace(item: T, predicate: (item1: T, item2: T) -> Boolean): List<T> {
    return copy().replace(item, predicate)
}

fun <T> List<T>.copyAndAddOrReplace(item: T, predicate: (item1: T, item2: T) -> Boolean): List<T> {
    return copy().addOrReplace(item, predicate)
}

fun <T> MutableList<T>.replace(item: T, predicate: (item1: T, item2: T) -> Boolean): List<T> {
    doReplace(item, predicate)
    return this
}

/**
 * The predicate gets the new item first and each existing element second. Only the first match is
 * swapped, and it keeps its index: replacing b with x in [a, b, c] gives [a, x, c]. Returns
 * whether a swap happened.
 */
private fun <T> MutableList<T>.doReplace(item: T, predicate: (item1: T, item2: T) -> Boolean): Boolean {
    val index = indexOfFirst {
        predicate(item, it)
    }
    if (index >= 0) {
        removeAt(index)
        add(index, item)
        return true
    }
    return false
}

fun <T> MutableList<T>.addOrReplace(item: T, predicate: (item1: T, item2: T) -> Boolean): List<T> {
    addOrReplace(item, false, predicate)
    return this
}

/**
 * A matched element is replaced in place. An unmatched item goes to index 0 when toStart is true,
 * otherwise to the end.
 */
fun <T> MutableList<T>.addOrReplace(item: T, toStart: Boolean, predicate: (item1: T, item2: T) -> Boolean) {
    if (!doReplace(item, predicate)) {
        if (toStart) {
            add(0, item)
        } else {
            add(item)
        }
    }
}

fun <T> MutableList<T>.addOrReplace(items: List<T>, predicate: (item1: T, item2: T) -> Boolean) {
    for (item in items) {
        addOrReplace(item, predicate)
    }
}

infix fun <K, V> Map<K, V>.matchesMap(map: Map<K, V>): Boolean {
    return if (size == map.size) {
        all { (k, v) -> map[k] == v }
    } else {
        false
    }
}
