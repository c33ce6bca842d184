/*
 * Adds paging to the data-screen view model: subclasses supply the paged data stream, and the
 * fragment reports each adapter load state here, which is reduced to a UI state that tracks
 * loading, error and emptiness.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.ui.utils.PagingStateUi

abstract class DataPagingScreenViewModel<State, ScreenData, RepData, PagingItem>(
    appRepository: AppRepository
) : DataScreenViewModel<State, ScreenData, RepData>(appRepository) {

    abstract val pagingLiveData: LiveData<PagingData<PagingItem>>

    protected val pagingLoadingStateLiveData: MutableLiveData<PagingStateUi> =
        MutableLiveData(PagingStateUi())

    fun updatePagingLoadState(combinedLoadStates: CombinedLoadStates, hasItems: Boolean) {
        // Refresh errors are only printed here; the error flag below is what carries them to the
        // UI.
        if (combinedLoadStates.refresh is LoadState.Error) {
            (combinedLoadStates.refresh as LoadState.Error).error.printStackTrace()
        }

        // Example: a first load still in progress with no items gives loading true, error false
        // and empty true.
        val newState = PagingStateUi(
            combinedLoadStates.refresh is LoadState.Loading,
            combinedLoadStates.refresh is LoadState.Error,
            !hasItems
        )
        // Observers are notified only when the new PagingStateUi is not equal to the stored one,
        // not on every load-state callback.
        if (newState != pagingLoadingStateLiveData.value) {
            // Uses setValue, not postValue, so it must be called on the main thread, where the
            // adapter's load-state listener runs.
            pagingLoadingStateLiveData.value = newState
        }
    }
}
