/*
 * Merges two LiveData sources into one value. block folds the current result with both sources'
 * latest values. It runs once at creation and again each time either source emits.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

open class Combined2LiveData<R, P1, P2>(
    private val initialValue: R,
    liveData1: LiveData<P1>,
    liveData2: LiveData<P2>,
    private val block: (R, P1?, P2?) -> R
) : MediatorLiveData<R>() {
    init {
        value = block(initialValue, liveData1.value, liveData2.value)
        addSource(liveData1) { newValue1 -> updateValue(newValue1, liveData2.value) }
        addSource(liveData2) { newValue2 -> updateValue(liveData1.value, newValue2) }
    }

    private fun updateValue(value1: P1?, value2: P2?) {
        // The current value is null until set, so initialValue is used instead.
        val value = value ?: initialValue
        val newValue = block(value, value1, value2)
        // Equal results are skipped so observers are not notified for no change.
        if (this.value != newValue) {
            this.value = newValue
        }
    }
}
