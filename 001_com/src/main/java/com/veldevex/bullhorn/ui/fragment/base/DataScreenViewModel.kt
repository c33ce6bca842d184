/*
 * Base view model that maps repository load states to screen states and posts one-off screen
 * events. initLiveData relays the app repository's init flag and fires OnInitialized, which starts
 * the fragment's loading. updateScreenLoadState then uses the previous raw state, and whether any
 * load has finished, to pick the spinner, the error panel, or content with or without a refresh
 * indicator.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ScreenLoadState
import com.veldevex.bullhorn.ui.utils.SearchUi

abstract class DataScreenViewModel<State, ScreenData, RepData>(
    protected val appRepository: AppRepository
): BaseViewModel<ScreenEvent>() {

    private val _loadStateLiveData = MutableLiveData<ScreenLoadState>(ScreenLoadState.Idle)
    val loadStateLiveData = _loadStateLiveData as LiveData<ScreenLoadState>
    private var lastDataLoadState: DataLoadState = DataLoadState.NotLoading
    /**
     * Set on the first Loading to NotLoading transition, after which Loading over shown data is
     * reported as a visible refresh.
     */
    private var wasLoadedOnce: Boolean = false

    abstract val repLoadedData: RepLoadedData<RepData>

    abstract val stateLiveData: LiveData<State>

    abstract val dataLiveData: LiveData<ScreenData>

    val dataLoadStateLiveData get() = repLoadedData.loadStateLiveData

    val searchLiveData = MutableLiveData<SearchUi>(SearchUi())

    fun setSearchModeEnabled(enabled: Boolean) {
        searchLiveData.value = searchLiveData.value!!.copy(mode = enabled)
    }

    fun setSearchQuery(query: String) {
        searchLiveData.value = searchLiveData.value!!.copy(query = query)
    }

    /**
     * A MediatorLiveData reads its source only while observed, so OnInitialized is posted each
     * time true arrives during observation.
     */
    val initLiveData = MediatorLiveData<Boolean>().apply {
        addSource(appRepository.initLiveData) {
            value = it
            if (it) post(ScreenEvent.OnInitialized)
        }
    }

    protected abstract fun refreshData()

    fun refresh() {
        refreshData()
    }

    fun retry() {
        refreshData()
    }

    fun updateScreenLoadState(loadState: DataLoadState) {
        val oldLoadState = _loadStateLiveData.value!!
        // Example: from Idle with no data, Loading gives Loading; NotLoading then gives
        // Success(false) and sets wasLoadedOnce; a later Loading with data gives Success(true).
        val riLoadState = when (loadState) {
            DataLoadState.Loading -> {
                if (repLoadedData.hasValue()) {
                    ScreenLoadState.Success(wasLoadedOnce)
                } else ScreenLoadState.Loading
            }
            DataLoadState.Error -> {
                // Every error posts the toast event, but an error over shown content keeps the
                // content and just stops the refresh indicator.
                post(ScreenEvent.ShowNetworkError)
                if (oldLoadState is ScreenLoadState.Success) {
                    ScreenLoadState.Success(false)
                } else ScreenLoadState.Error
            }
            DataLoadState.NotLoading -> {
                // NotLoading before any data exists keeps the screen Idle rather than showing
                // empty content.
                if (oldLoadState is ScreenLoadState.Idle && !repLoadedData.hasValue()) {
                    ScreenLoadState.Idle
                } else {
                    if (lastDataLoadState == DataLoadState.Loading) wasLoadedOnce = true
                    ScreenLoadState.Success(false)
                }
            }
        }
        lastDataLoadState = loadState
        // Equal states are skipped so observers don't re-render repeats.
        if (riLoadState != oldLoadState) _loadStateLiveData.value = riLoadState
    }
}
