/*
 * Extends the data screen view model with a paging stream and a paging status for the list. The
 * screen passes the pager's combined load states and whether the list has items to
 * updatePagingLoadState. That method folds them into a PagingStateUi of refresh-loading,
 * refresh-error and empty flags, which subclasses read from pagingLoadingStateLiveData.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.veldevex.bullhorn.ui.utils.PagingStateUi

abstract class DataPagingScreenViewModel<State, ScreenData, RepData, PagingItem> :
    DataScreenViewModel<State, ScreenData, RepData>() {

    protected val pagingLoadingStateLiveData = MutableLiveData(PagingStateUi())

    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    fun updatePagingLoadState(combinedLoadStates: CombinedLoadStates, hasItems: Boolean) {
        val refresh = combinedLoadStates.refresh
        if (refresh is LoadState.Error) {
            refresh.error.printStackTrace()
        }
        val newState = PagingStateUi(
            combinedLoadStates.refresh is LoadState.Loading,
            combinedLoadStates.refresh is LoadState.Error,
            !hasItems
        )
        // Publishes only when the new state differs by equals, so repeated load-state callbacks
        // with the same flags don't re-notify observers.
        if (newState != pagingLoadingStateLiveData.value) {
            pagingLoadingStateLiveData.value = newState
        }
    }

}
