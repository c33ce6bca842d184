package com.veldevex.bullhorn.ui.main.fragment.base.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData

import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.ui.model.PagingStateUi

abstract class DataPagingScreenViewModel<Data : Any, DataUi : Any, StateUi, PagingItem : Any>(
    appRepository: AppRepository
) : DataScreenViewModel<Data, DataUi, StateUi>(appRepository) {

    /**
     *  Live data that exposes paging data as live stream
     * */
    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    /**
     *  Live data that exposes paging data loading state for recycler view screens, that load data with paging.
     * */
    protected val pagingLoadingStateLiveData = MutableLiveData(PagingStateUi())

    /**
     *  Helper method to update loading state while adapter paging source is loading data.
     * */
    fun updatePagingLoadState(combinedLoadStates: CombinedLoadStates, hasItems: Boolean){
        (combinedLoadStates.refresh as? LoadState.Error)?.error?.printStackTrace()
        // Loading and error come only from the refresh load, so append or prepend loads never
        // toggle them. Empty is just the inverse of hasItems.
        val updatedState = PagingStateUi(
            combinedLoadStates.refresh is LoadState.Loading,
            combinedLoadStates.refresh is LoadState.Error,
            !hasItems
        )
        // Posts only when the state differs, so repeated identical paging callbacks do not wake
        // observers again.
        if (pagingLoadingStateLiveData.value != updatedState)
            pagingLoadingStateLiveData.value = updatedState
    }
}
