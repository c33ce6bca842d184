/*
 * Base view model that turns repository load states into the screen's ScreenLoadState. It also
 * holds the search mode and query, and it mirrors the app initialization flag. The fragment feeds
 * each DataLoadState into updateScreenLoadState. That method combines the input with the current
 * screen state, whether the repository already has a value, and the previous input. wasLoadedOnce
 * records that a Loading to NotLoading cycle has completed, so later loads over cached data show
 * as a refresh instead of a full-screen spinner.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.init.Initializer
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.SearchUi

abstract class DataScreenViewModel<State, ScreenData, RepData> : BaseViewModel<ScreenEvent>() {

    abstract val repLoadedData: RepLoadedData<RepData>

    val dataLoadStateLiveData: LiveData<DataLoadState> get() = repLoadedData.loadStateLiveData
    abstract val dataLiveData: LiveData<ScreenData>
    abstract val stateLiveData: LiveData<State>

    private val _loadStateLiveData = MutableLiveData<ScreenLoadState>(ScreenLoadState.Idle)
    val loadStateLiveData: LiveData<ScreenLoadState> = _loadStateLiveData
    private var lastDataLoadState: DataLoadState = DataLoadState.NotLoading
    private var wasLoadedOnce: Boolean = false

    val searchLiveData = MutableLiveData(SearchUi())

    fun setSearchModeEnabled(enabled: Boolean) {
        // The `!!` relies on searchLiveData starting with a SearchUi and never being set to null;
        // copy keeps the query while changing only the mode.
        searchLiveData.value = searchLiveData.value!!.copy(enabled = enabled)
    }

    fun setSearchQuery(query: String) {
        searchLiveData.value = searchLiveData.value!!.copy(query = query)
    }

    /**
     * Republishes every value of Initializer.liveData, which the fragment uses to show the startup
     * spinner.
     */
    val initLiveData = MediatorLiveData<Boolean>().apply {
        addSource(Initializer.liveData) {
            this.value = it
        }
    }

    fun updateScreenLoadState(loadState: DataLoadState) {
        val currentState = _loadStateLiveData.value!!
        val newState =
            when (loadState) {
                // Traces: Loading with no data gives Loading (full spinner). Loading with data
                // before any completed cycle gives Success(false). Loading with data after one
                // completed cycle gives Success(true), which is the swipe indicator.
                DataLoadState.Loading ->
                    if (repLoadedData.hasValue()) ScreenLoadState.Success(
                        wasLoadedOnce
                    ) else ScreenLoadState.Loading
                DataLoadState.NotLoading -> when {
                    // Stays Idle when nothing has loaded yet and no data exists, keeping every
                    // panel hidden.
                    currentState is ScreenLoadState.Idle &&
                            !repLoadedData.hasValue() -> ScreenLoadState.Idle
                    else -> {
                        // Only a Loading to NotLoading transition sets the flag; NotLoading after
                        // NotLoading does not.
                        if (lastDataLoadState == DataLoadState.Loading) {
                            wasLoadedOnce = true
                        }
                        ScreenLoadState.Success(false)
                    }
                }
                DataLoadState.Error -> {
                    // The toast event is posted on every error, even when content stays visible as
                    // Success(false).
                    post(ScreenEvent.ShowNetworkError)
                    if (currentState is ScreenLoadState.Success) ScreenLoadState.Success(false)
                    else ScreenLoadState.Error
                }
            }
        // Stored after computing the new state so the next call can detect a finished load.
        lastDataLoadState = loadState
        if (newState != currentState) {
            _loadStateLiveData.value = newState
        }
    }

    protected abstract fun refreshData()

    fun refresh() {
        refreshData()
    }

    fun retry() {
        refreshData()
    }

}
