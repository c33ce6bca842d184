/*
 * A MediatorLiveData whose value block recomputes from the previous result and the latest values
 * of two sources. A new result is emitted only when it differs from the current value.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined2LiveData<R, P1, P2>(
    private val initialValue: R,
    liveData1: LiveData<P1>, liveData2: LiveData<P2>,
    private val block: (R?, P1?, P2?) -> R
) : MediatorLiveData<R>()
{
    init {
        value = block(initialValue, liveData1.value, liveData2.value)
        addSource(liveData1) { updateValue(it, liveData2.value) }
        addSource(liveData2) { updateValue(liveData1.value, it) }
    }

    private fun updateValue(p1: P1?, p2: P2?) {
        val currentState = value ?: initialValue
        val newState: R = block(currentState, p1, p2)
        // Equal results are dropped, so observers get no repeat notification. Equality uses R's
        // equals.
        if (value != newState) {
            value = newState
        }
    }
}
