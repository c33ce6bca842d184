/*
 * Three-source form of the same reducer. block gets the last emitted value, or initialValue while
 * none is set, plus each source's current value. Any source value may be null before that source
 * first emits.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined3LiveData<R, P1, P2, P3>(
    val initialValue: R,
    liveData1: LiveData<P1>, liveData2: LiveData<P2>, liveData3: LiveData<P3>,
    private val block: (R?, P1?, P2?, P3?) -> R
) : MediatorLiveData<R>()
{
    init {
        // This sets value during construction, so the object must be built on the main thread.
        value = block(initialValue, liveData1.value, liveData2.value, liveData3.value)
        addSource(liveData1) { updateValue(it, liveData2.value, liveData3.value) }
        addSource(liveData2) { updateValue(liveData1.value, it, liveData3.value) }
        addSource(liveData3) { updateValue(liveData1.value, liveData2.value, it) }
    }

    private fun updateValue(p1: P1?, p2: P2?, p3: P3?) {
        val currentState = value ?: initialValue
        val newState: R = block(currentState, p1, p2, p3)
        if (value != newState) {
            value = newState
        }
    }
}
