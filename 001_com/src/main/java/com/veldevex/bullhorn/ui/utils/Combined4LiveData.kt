/*
 * Combines four LiveData sources the same way as the smaller variants. On creation and on each
 * emission, block receives the current result plus all four latest source values. The new value is
 * stored only when it differs.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined4LiveData<R, P1, P2, P3, P4>(
    private val initialValue: R,
    liveData1: LiveData<P1>,
    liveData2: LiveData<P2>,
    liveData3: LiveData<P3>,
    liveData4: LiveData<P4>,
    private val block: (R, P1, P2, P3, P4) -> R
) : MediatorLiveData<R>() {
    init {
        // The sources have not emitted yet here, so block must handle values that are still unset.
        value = block(initialValue, liveData1.value, liveData2.value, liveData3.value, liveData4.value)
        addSource(liveData1) { newValue1 -> updateValue(newValue1, liveData2.value, liveData3.value, liveData4.value) }
        addSource(liveData2) { newValue2 -> updateValue(liveData1.value, newValue2, liveData3.value, liveData4.value) }
        addSource(liveData3) { newValue3 -> updateValue(liveData1.value, liveData2.value, newValue3, liveData4.value) }
        addSource(liveData4) { newValue4 -> updateValue(liveData1.value, liveData2.value, liveData3.value, newValue4) }
    }

    private fun updateValue(value1: P1, value2: P2, value3: P3, value4: P4) {
        val value = value ?: initialValue
        val newValue = block(value, value1, value2, value3, value4)
        // For example, if block sums the four sources and one of them changes from 2 to 3 while
        // another changes from 5 to 4, the sum stays 10, and observers are not notified.
        if (this.value != newValue) {
            this.value = newValue
        }
    }
}
