/*
 * Keeps browsable items in a map grouped by category key. putItems appends to a category's list,
 * while replaceItems and clear drop the list first, and lookups search one category or every
 * category.
 */
package com.veldevex.bullhorn.media.catalog.browser.base

abstract class Browser<T : BrowserItem> {
    protected val itemsMap = HashMap<String, MutableList<T>>()

    /**
     * Appends rather than replaces, so calling this twice with the same list stores its items
     * twice.
     */
    fun putItems(category: String, items: List<T>) {
        doPutItems(category, items)
        onItemsUpdated(category)
    }

    fun replaceItems(category: String, items: List<T>) {
        doRemoveItems(category)
        doPutItems(category, items)
        onItemsUpdated(category)
    }

    fun getItems(category: String): List<T> {
        val items = itemsMap[category] ?: emptyList()
        // Callers always get a copy, never the stored list
        return ArrayList<T>().apply { addAll(items) }
    }

    fun findItem(category: String, itemUuid: String): T? {
        return itemsMap[category]?.firstOrNull {
            it.uuid == itemUuid
        }
    }

    /**
     * Searches every category in HashMap order, which is unspecified, so if a uuid appears under
     * several categories, the match returned is not fixed.
     */
    fun findItem(itemUuid: String): T? {
        return itemsMap.entries.firstNotNullOfOrNull { entry ->
            entry.value.firstOrNull { it.uuid == itemUuid }
        }
    }

    fun clear(category: String) {
        doRemoveItems(category)
        onItemsUpdated(category)
    }

    protected fun onItemsUpdated(category: String) {}

    private fun doPutItems(category: String, items: List<T>) {
        val currentItems = itemsMap[category] ?: ArrayList<T>()
        currentItems.addAll(items)
        itemsMap[category] = currentItems
    }

    private fun doRemoveItems(category: String) {
        itemsMap.remove(category)
    }
}
