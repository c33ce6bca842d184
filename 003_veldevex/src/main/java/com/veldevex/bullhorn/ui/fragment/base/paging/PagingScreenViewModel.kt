package com.veldevex.bullhorn.ui.fragment.base.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ScreenLoadState

abstract class PagingScreenViewModel<State, PagingItem> : BaseViewModel<ScreenEvent>() {

    /**
     * Each ViewModel extending this class must implement its own state.
     *
     * [pagingLoadingStateLiveData] is protected, so ViewModels extending this class can access it
     */
    abstract val stateLiveData: LiveData<State>
    protected val pagingLoadingStateLiveData = MutableLiveData(PagingStateUi())

    /**
     * Each ViewModel extending this class must have its own pagingLiveData.
     */
    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    /**
     * [loadStateLiveData] is holding the load state of the whole screen.
     * @see ScreenLoadState
     */
    private val _loadStateLiveData = MutableLiveData<ScreenLoadState>(ScreenLoadState.Idle)
    val loadStateLiveData: LiveData<ScreenLoadState> = _loadStateLiveData

    /**
     * detecting if it's the first load or not.
     */
    private var wasLoadedOnce = false

    /**
     * Updating the current loading state based on loadStates and loading info
     * Updating pagingLoadingStateLiveData which will be used in UI
     *
     * @see PagingStateUi
     */
    fun updatePagingLoadState(loadStates: CombinedLoadStates, hasItems: Boolean) {
        // Safe because the value starts as Idle and is only ever replaced with non-null states.
        val oldLoadingState = _loadStateLiveData.value!!
        val refresh = loadStates.refresh

        val newLoadingState: ScreenLoadState = when (refresh) {
            is LoadState.NotLoading -> {
                // Only a Loading to NotLoading transition counts as a first load. An initial
                // NotLoading straight from Idle does not.
                if (oldLoadingState == ScreenLoadState.Loading) {
                    wasLoadedOnce = true
                }
                ScreenLoadState.Success(isRefreshing = false)
            }

            is LoadState.Loading -> {
                // After the first load, a reload keeps the content visible with the
                // pull-to-refresh spinner instead of the full loading screen.
                if (wasLoadedOnce)
                    ScreenLoadState.Success(isRefreshing = true)
                else
                    ScreenLoadState.Loading
            }

            is LoadState.Error -> {
                // After the first load, refresh errors keep the content screen and are not shown
                // as a screen error.
                if (wasLoadedOnce)
                    ScreenLoadState.Success(isRefreshing = false)
                else
                    ScreenLoadState.Error(DataError.PagingError(refresh.error))
            }
        }
        // Equal states are not re-posted, so observers only see real changes.
        if (newLoadingState != oldLoadingState) {
            _loadStateLiveData.value = newLoadingState
        }

        val pagingState = PagingStateUi(
            isEmpty = !hasItems
        )
        if (pagingState != pagingLoadingStateLiveData.value) {
            pagingLoadingStateLiveData.value = pagingState
        }
    }
}
