/*
 * Base for loaders of one category's items. It tracks a state that moves from idle to in progress
 * to complete or failed, and tells listeners of each change. Subclasses load in doRequestItems and
 * report through onRequestComplete or onRequestFailed.
 */
package com.veldevex.bullhorn.media.catalog.browser.base

abstract class BrowserItemsProvider<Item : BrowserItem>(val category: String) {
    interface Listener<Item : BrowserItem> {
        fun onStateChanged(provider: BrowserItemsProvider<Item>, state: Int)
    }

    private val listeners = ArrayList<Listener<Item>>()

    private val _items = ArrayList<Item>()
    /**
     * Exposes the internal list itself, so its contents change when a later request resets or
     * completes.
     */
    val items: List<Item> get() = _items

    var state: Int = STATE_IDLE
        /**
         * Listeners hear only real changes; setting the current state again is silent.
         */
        private set(value) {
            if (field != value) {
                field = value
                notifyListenersOnStateChange()
            }
        }

    var exception: Exception? = null
        private set

    fun addListener(listener: Listener<Item>) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener<Item>) {
        listeners.remove(listener)
    }

    fun requestItems() {
        // Resetting first clears old results and passes through idle, so the change to in progress
        // is always reported, even when a previous load was still running.
        reset()
        state = STATE_IN_PROGRESS
        doRequestItems()
    }

    fun reset() {
        resetResult()
        doReset()
        state = STATE_IDLE
    }

    fun release() {
        doRelease()
    }

    /**
     * Returning true by default makes the loader reload a completed category on every request.
     */
    open fun itemsObsolete(): Boolean {
        return true
    }

    abstract fun getPlaylist(mediaId: String): List<Item>

    protected abstract fun doRequestItems()
    protected abstract fun doReset()
    protected abstract fun doRelease()

    protected fun onRequestComplete(items: List<Item>) {
        resetResult()
        _items.addAll(items)
        state = STATE_COMPLETE
    }

    protected fun onRequestFailed(e: Exception?) {
        resetResult()
        exception = e
        state = STATE_FAILED
    }

    private fun resetResult() {
        _items.clear()
        exception = null
    }

    private fun notifyListenersOnStateChange() {
        listeners.forEach {
            it.onStateChanged(this, state)
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_IN_PROGRESS = 1
        const val STATE_COMPLETE = 2
        const val STATE_FAILED = 3
    }
}
