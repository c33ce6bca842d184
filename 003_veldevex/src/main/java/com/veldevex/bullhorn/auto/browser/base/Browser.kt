/*
 * Keeps items in a map keyed by category string and tells weakly held listeners after each change.
 * putItems appends to any list already stored, while replaceItems and clear drop the category
 * first. Each of them then notifies listeners with that category. Readers get copies, so callers
 * cannot change the stored lists.
 */
package com.veldevex.bullhorn.auto.browser.base

import com.telvovia.commonlib.utils.Listeners
import java.lang.ref.WeakReference

abstract class Browser<T : BrowserItem> {

    /**
     * Stored as weak references; entries whose listener has been collected are skipped when
     * notifying.
     */
    private val listeners: Listeners<WeakReference<Listener>> = Listeners()
    private val itemsMap = HashMap<String, MutableList<T>>()

    fun addListener(listener: Listener) {
        Listeners.addWeakListener(listener, listeners)
    }

    fun removeListener(listener: Listener) {
        Listeners.removeWeakListener(listener, listeners)
    }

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
        val itemsList: List<T> = itemsMap[category] ?: emptyList()
        // Returns a new list, so later puts or replaces do not change what the caller holds; an
        // unknown category gives an empty list.
        return ArrayList(itemsList)
    }

    fun findItem(category: String, itemUuid: String): T? {
        val itemsList: List<T> = itemsMap[category] ?: emptyList()
        // Linear scan; when uuids repeat, the first stored item wins.
        return itemsList.firstOrNull { item ->
            item.uuid == itemUuid
        }
    }

    fun clear(category: String) {
        doRemoveItems(category)
        onItemsUpdated(category)
    }

    protected fun onItemsUpdated(category: String) {
        notifyListenersOnItemsUpdate(category)
    }

    protected fun onSelectedItemChanged() {
        notifyListenersOnSelectedItemChange()
    }

    private fun doPutItems(category: String, items: List<T>) {
        // Creates the list on first use, so putting an empty list still adds the category with no
        // items; duplicates are not filtered.
        val list = itemsMap[category] ?: ArrayList()
        list.addAll(items)
        itemsMap[category] = list
    }

    private fun doRemoveItems(category: String) {
        itemsMap.remove(category)
    }

    private fun notifyListenersOnItemsUpdate(category: String) {
        for (r in listeners) {
            r.get()?.onItemsUpdated(category)
        }
    }

    private fun notifyListenersOnSelectedItemChange() {
        for (r in listeners) {
            r.get()?.onSelectedItemChanged()
        }
    }

    interface Listener {
        fun onItemsUpdated(category: String)
        fun onSelectedItemChanged()
    }
}
