/*
 * Holds one category's load state, results and last error, and reports state changes to weakly
 * held listeners. Subclasses load in doRequestItems and report through onRequestComplete or
 * onRequestFailed. requestItems always resets first, so a restart clears the old items and moves
 * the state to idle before in progress.
 */
package com.veldevex.bullhorn.auto.browser.base

import com.telvovia.commonlib.utils.Listeners
import java.lang.ref.WeakReference

abstract class BrowserItemsProvider<Item : BrowserItem>(val category: String) {

    private val listeners: Listeners<WeakReference<Listener<Item>>> = Listeners()
    private val _items = ArrayList<Item>()

    /**
     * A read-only view of the same list, so readers see it emptied on each reset or new result.
     */
    val items: List<Item> = _items

    var state: Int = STATE_IDLE
        private set
    var exception: Exception? = null
        private set

    fun addListener(listener: Listener<Item>?) {
        Listeners.addWeakListener(listener, listeners)
    }

    fun removeListener(listener: Listener<Item>?) {
        Listeners.removeWeakListener(listener, listeners)
    }

    fun requestItems() {
        // From complete, listeners see idle, then in progress, then complete or failed once the
        // subclass reports.
        reset()
        setState(STATE_IN_PROGRESS)
        doRequestItems()
    }

    fun reset() {
        resetResult()
        doReset()
        setState(STATE_IDLE)
    }

    fun release() {
        doRelease()
    }

    /**
     * Defaults to true, so the loader reloads a completed provider each time it is asked unless a
     * subclass overrides this.
     */
    open fun itemsObsolete(): Boolean {
        return true
    }

    protected abstract fun doRequestItems()

    protected abstract fun doReset()

    protected abstract fun doRelease()

    protected fun onRequestComplete(items: List<Item>) {
        resetResult()
        _items.addAll(items)
        setState(STATE_COMPLETE)
    }

    protected fun onRequestFailed(e: Exception?) {
        resetResult()
        exception = e
        setState(STATE_FAILED)
    }

    private fun resetResult() {
        _items.clear()
        exception = null
    }

    private fun setState(newState: Int) {
        // A repeated state is not reported, so resetting an idle provider notifies nobody.
        if (state != newState) {
            state = newState
            notifyListenersOnStateChange()
        }
    }

    private fun notifyListenersOnStateChange() {
        for (r in listeners) {
            r.get()?.onStateChanged(this, state)
        }
    }

    interface Listener<Item : BrowserItem> {
        fun onStateChanged(provider: BrowserItemsProvider<Item>, state: Int)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_IN_PROGRESS = 1
        const val STATE_COMPLETE = 2
        const val STATE_FAILED = 3
    }
}
