/*
 * Combines four LiveData sources into one value through block. The value is seeded at construction
 * from whatever the sources hold, updated whenever any source changes, and not re-emitted when the
 * result is unchanged.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined4LiveData<R, P1, P2, P3, P4>(
    private val initialValue: R,
    liveData1: LiveData<P1>, liveData2: LiveData<P2>, liveData3: LiveData<P3>, liveData4: LiveData<P4>,
    private val block: (R?, P1?, P2?, P3?, P4?) -> R
) : MediatorLiveData<R>() {
    init {
        value = block(initialValue, liveData1.value, liveData2.value, liveData3.value, liveData4.value)
        // Each callback passes the new value for its own source and reads the current values of
        // the others. A change from one source is combined with the latest state of the rest.
        addSource(liveData1) { updateValue(it, liveData2.value, liveData3.value, liveData4.value) }
        addSource(liveData2) { updateValue(liveData1.value, it, liveData3.value, liveData4.value) }
        addSource(liveData3) { updateValue(liveData1.value, liveData2.value, it, liveData4.value) }
        addSource(liveData4) { updateValue(liveData1.value, liveData2.value, liveData3.value, it) }
    }

    private fun updateValue(p1: P1?, p2: P2?, p3: P3?, p4: P4?) {
        val currentState = value ?: initialValue
        val newState = block(currentState, p1, p2, p3, p4)
        if (value != newState) {
            value = newState
        }
    }
}
