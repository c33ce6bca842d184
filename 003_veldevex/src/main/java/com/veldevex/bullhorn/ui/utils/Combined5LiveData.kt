/*
 * Five-source form of the combined LiveData. block acts as a reducer over the previous result and
 * every source's latest value. The mediator observes its sources only while it has active
 * observers.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined5LiveData<R, P1, P2, P3, P4, P5>(
    private val initialValue: R,
    liveData1: LiveData<P1>, liveData2: LiveData<P2>, liveData3: LiveData<P3>, liveData4: LiveData<P4>, liveData5: LiveData<P5>,
    private val block: (R?, P1?, P2?, P3?, P4?, P5?) -> R
) : MediatorLiveData<R>() {
    init {
        value = block(initialValue, liveData1.value, liveData2.value, liveData3.value, liveData4.value, liveData5.value)
        addSource(liveData1) { updateValue(it, liveData2.value, liveData3.value, liveData4.value, liveData5.value) }
        addSource(liveData2) { updateValue(liveData1.value, it, liveData3.value, liveData4.value, liveData5.value) }
        addSource(liveData3) { updateValue(liveData1.value, liveData2.value, it, liveData4.value, liveData5.value) }
        addSource(liveData4) { updateValue(liveData1.value, liveData2.value, liveData3.value, it, liveData5.value) }
        addSource(liveData5) { updateValue(liveData1.value, liveData2.value, liveData3.value, liveData4.value, it) }
    }

    private fun updateValue(p1: P1?, p2: P2?, p3: P3?, p4: P4?, p5: P5?) {
        val currentState = value ?: initialValue
        // Example: if block returns the count of non-null inputs, sources 1, 2, null, null, null
        // give 2 at start. If the third source then emits 7, block gets (2, 1, 2, 7, null, null)
        // and 3 is emitted.
        val newState = block(currentState, p1, p2, p3, p4, p5)
        if (value != newState) {
            value = newState
        }
    }
}
