/*
 * Keeps a nullable value and its DataLoadState in two separate LiveData, with the state starting
 * at NotLoading; each setter touches only its own LiveData, so callers update both.
 */
package com.veldevex.bullhorn.domain.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class RepLoadedData<T : Any?>(
    initialValue: T?,
) {

    private val _valueLiveData = MutableLiveData(initialValue)

    val valueLiveData: LiveData<T?>
        get() = _valueLiveData

    private val _loadStateLiveData: MutableLiveData<DataLoadState> =
        MutableLiveData(DataLoadState.NotLoading)

    val loadStateLiveData: LiveData<DataLoadState>
        get() = _loadStateLiveData

    /**
     * Both setters assign LiveData.value directly, which LiveData allows only on the main thread.
     */
    fun setLoadState(loadState: DataLoadState) {
        _loadStateLiveData.value = loadState
    }

    fun setValue(value: T?) {
        _valueLiveData.value = value
    }

    /**
     * A null initial value keeps this false until setValue receives non-null.
     */
    fun hasValue() = _valueLiveData.value != null
}
