package com.veldevex.bullhorn.ui.base

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that delivers each set value at most once, to one observer, so events are not replayed
 * after rotation.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // Every wrapper shares mPending, so whichever observer runs first consumes the event.
        if (hasActiveObservers()) Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> {
            // Cleared on delivery; a new observer then gets no stale value on subscribe.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // Set before dispatch so the wrapper sees the value as pending.
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Emits the event with a null value.
     */
    @MainThread
    fun call() {
        value = null
    }
}
