/*
 * Adds paging to the data-screen view model: subclasses supply pagingLiveData, and
 * updatePagingLoadState turns the adapter's combined load states into a PagingStateUi held in
 * pagingLoadingStateLiveData.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.ui.utils.PagingStateUi

abstract class DataPagingScreenViewModel<StateUi, DataUi, Data, PagingItem>(
    appRepository: AppRepository
) : DataScreenViewModel<StateUi, DataUi, Data>(appRepository) {

    protected val pagingLoadingStateLiveData = MutableLiveData(PagingStateUi())

    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    fun updatePagingLoadState(combinedLoadStates: CombinedLoadStates, hasItems: Boolean){
        // Only the refresh state counts, so append loading or errors leave this state unchanged.
        // For example, a loading refresh with no items gives (true, false, true).
        val loadState = combinedLoadStates.refresh
        if (loadState is LoadState.Error)
            loadState.error.printStackTrace()
        val newState = PagingStateUi(
            loadState is LoadState.Loading,
            loadState is LoadState.Error,
            !hasItems
        )
        // Setting the value only when it differs keeps repeated listener calls from waking
        // observers again.
        if (newState != pagingLoadingStateLiveData.value) {
            pagingLoadingStateLiveData.value = newState
        }
    }
}
