/*
 * Adds paged list state to the data screen view model. The fragment forwards each paging load
 * change to updatePagingLoadState, which reduces it to loading, error and empty flags held in a
 * LiveData.
 */
package com.veldevex.bullhorn.ui.fragment.base.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.ui.utils.PagingStateUi

abstract class DataPagingScreenViewModel<StateUi : Any, DataUi : Any, Data : Any, PagingItem : Any>(appRepository: AppRepository) :
    DataScreenViewModel<StateUi, DataUi, Data>(appRepository) {

    protected val pagingLoadingStateLiveData: MutableLiveData<PagingStateUi> = MutableLiveData(PagingStateUi())

    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    /**
     * Only the refresh state is read. For example, refresh Loading with no items gives isLoading
     * true, isError false and isEmpty true. Append states do not change the result.
     */
    fun updatePagingLoadState(combinedLoadStates: CombinedLoadStates, hasItems: Boolean) {
        (combinedLoadStates.refresh as? LoadState.Error)?.let { error ->
            error.error.printStackTrace()
        }
        val pagingState = PagingStateUi(
            isLoading = combinedLoadStates.refresh is LoadState.Loading,
            isError = combinedLoadStates.refresh is LoadState.Error,
            isEmpty = !hasItems,
        )
        // Skips the write when the new value equals the current one, so observers are not notified
        // again on every listener call.
        if (pagingState != pagingLoadingStateLiveData.value) {
            pagingLoadingStateLiveData.value = pagingState
        }
    }

}
