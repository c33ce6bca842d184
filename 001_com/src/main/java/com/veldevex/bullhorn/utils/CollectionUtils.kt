/*
 * Copies maps and lists, and replaces an element in a list or adds it when no element matches.
 * Matching uses a caller-supplied predicate called as (new item, existing element). The copy
 * variants leave the receiver untouched, while the MutableList variants change it in place.
 */
package com.veldevex.bullhorn.utils

/**
 * LinkedHashMap keeps entries in the order the source map iterates them.
 */
internal fun <K, V> Map<K, V>.copy(): MutableMap<K, V> {
    val newMap: MutableMap<K, V> = LinkedHashMap()
    newMap.putAll(this)
    return newMap
}

internal fun <T> List<T>.copy(): MutableList<T> {
    val newList: MutableList<T> = ArrayList()
    newList.addAll(this)
    return newList
}

/**
 * Works on a fresh copy, so the receiver list is never modified.
 */
internal fun <T> List<T>.copyAndReplace(item: T, predicate: (item: T, listItem: T) -> Boolean): List<T> =
    copy().replace(item, predicate)

internal fun <T> List<T>.copyAndAddOrReplace(item: T, predicate: (item: T, listItem: T) -> Boolean): List<T> =
    copy().addOrReplace(item, predicate)

internal fun <T> MutableList<T>.replace(item: T, predicate: (item: T, listItem: T) -> Boolean): List<T> {
    doReplace(this, item, predicate)
    return this
}

/**
 * Only the first element the predicate matches is replaced. Returns whether a replacement
 * happened, which addOrReplace uses to decide whether to add.
 */
private fun <T> doReplace(
    list: MutableList<T>,
    item: T,
    predicate: (item: T, listItem: T) -> Boolean
): Boolean {
    var replaced = false
    val index = list.indexOfFirst {
        predicate(item, it)
    }
    if (index >= 0) {
        // Removing and then inserting at the same index keeps the item's position. Example: [a1,
        // b1] with a2 matching a1 becomes [a2, b1].
        list.removeAt(index)
        list.add(index, item)
        replaced = true
    }
    return replaced
}

fun <T> MutableList<T>.addOrReplace(
    item: T,
    predicate: (item: T, listItem: T) -> Boolean
): MutableList<T> {
    addOrReplace(item, false, predicate)
    return this
}

/**
 * If nothing matches, the item goes to index 0 when toStart is true and is appended otherwise.
 * Example: c added to [a2, b1] gives [a2, b1, c].
 */
internal fun <T> MutableList<T>.addOrReplace(
    item: T,
    toStart: Boolean,
    predicate: (item: T, listItem: T) -> Boolean
) {
    if (!doReplace(this, item, predicate)) {
        if (toStart) {
            add(0, item)
        } else {
            add(item)
        }
    }
}

internal fun <T> MutableList<T>.addOrReplace(
    items: List<T>,
    predicate: (item: T, listItem: T) -> Boolean
) {
    // Items are applied in order, so a later item can replace one added earlier in the same call.
    items.forEach { item ->
        addOrReplace(item, predicate)
    }
}
