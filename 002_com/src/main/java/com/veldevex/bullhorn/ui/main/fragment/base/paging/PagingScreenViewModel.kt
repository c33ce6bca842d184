/*
 * Maps the paging load states reported by the fragment into a screen-wide ScreenLoadState and a
 * PagingStateUi. Subclasses provide the screen-state and paging-data streams. The fragment calls
 * updatePagingLoadState on every load-state change, and this writes LiveData values directly, so
 * it runs on the main thread. The wasLoadedOnce flag is set once the first load completes. After
 * that, later refreshes and refresh errors keep the content visible instead of switching to
 * full-screen loading or error.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData

import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.ui.base.BaseViewModel
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.model.ScreenEvent
import com.veldevex.bullhorn.ui.model.ScreenLoadState

internal abstract class PagingScreenViewModel<State : Any, PagingItem : Any> :
    BaseViewModel<ScreenEvent>() {

    abstract val stateLiveData: LiveData<State>

    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    private val _loadStateLiveData: MutableLiveData<ScreenLoadState> =
        MutableLiveData(ScreenLoadState.Idle)
    val loadStateLiveData: LiveData<ScreenLoadState> = _loadStateLiveData

    /**
     * Subclasses can combine this into their own State so the header learns whether the list is
     * empty.
     */
    protected val pagingLoadingStateLiveData: MutableLiveData<PagingStateUi> =
        MutableLiveData(PagingStateUi())

    private var wasLoadedOnce = false

    fun updatePagingLoadState(loadStates: CombinedLoadStates, hasItems: Boolean) {
        // The value starts as Idle and only non-null states are assigned here, so it is never
        // null.
        val currentState = _loadStateLiveData.value!!

        // After the first completed load, refreshes and refresh errors keep the content visible
        val newState = when (loadStates.refresh) {
            is LoadState.NotLoading -> {
                // Trace: Idle becomes Loading while refresh is loading, and then a NotLoading
                // result with current Loading sets the flag. A NotLoading result that arrives
                // straight from Idle does not set it.
                if (currentState == ScreenLoadState.Loading) {
                    wasLoadedOnce = true
                }
                ScreenLoadState.Success(isRefreshing = false)
            }
            is LoadState.Loading -> {
                if (wasLoadedOnce) {
                    ScreenLoadState.Success(isRefreshing = true)
                } else {
                    ScreenLoadState.Loading
                }
            }
            is LoadState.Error -> if (wasLoadedOnce) {
                ScreenLoadState.Success(isRefreshing = false)
            } else {
                // The cast is needed because loadStates.refresh is a property of another object,
                // so the when branch does not smart-cast it.
                ScreenLoadState.Error(
                    DataError.PagingError((loadStates.refresh as LoadState.Error).error)
                )
            }
        }
        // Emits only on change, which avoids redundant visibility updates in the fragment.
        if (newState != currentState) {
            _loadStateLiveData.value = newState
        }
        val newPagingState = PagingStateUi(
            isEmpty = !hasItems
        )
        if (newPagingState != pagingLoadingStateLiveData.value) {
            pagingLoadingStateLiveData.value = newPagingState
        }
    }
}
