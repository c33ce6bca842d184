/*
 * Combines three LiveData sources into one value. block gets the current result and each source's
 * latest value, and runs at creation and on every source emission. The sources are observed only
 * while this LiveData has active observers, so updates arrive only then.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined3LiveData<R, P1, P2, P3>(
    val initialValue: R,
    liveData1: LiveData<P1>,
    liveData2: LiveData<P2>,
    liveData3: LiveData<P3>,
    private val block: (R, P1, P2, P3) -> R
) : MediatorLiveData<R>() {
    init {
        // Computed right away from whatever the sources hold now, which may still be unset.
        value = block(initialValue, liveData1.value, liveData2.value, liveData3.value)
        addSource(liveData1) { newValue1 -> updateValue(newValue1, liveData2.value, liveData3.value) }
        addSource(liveData2) { newValue2 -> updateValue(liveData1.value, newValue2, liveData3.value) }
        addSource(liveData3) { newValue3 -> updateValue(liveData1.value, liveData2.value, newValue3) }
    }

    private fun updateValue(value1: P1, value2: P2, value3: P3) {
        // Falls back to initialValue if the current value is null.
        val value = value ?: initialValue
        val newValue = block(value, value1, value2, value3)
        if (this.value != newValue) {
            this.value = newValue
        }
    }
}
