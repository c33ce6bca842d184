/*
 * Loads one screen's data through the subclass's suspend loadData and tracks loading in two
 * layers: a raw DataLoadState and a ScreenLoadState derived from it and the current data.
 * initialLoad, refresh, retry and refreshInBg all go through load, which cancels the previous job,
 * marks loading, then stores the result and marks not loading or failed. The screen state changes
 * only through updateScreenLoadState, which reads the current data, so data should be set before
 * it runs. Search mode and query are kept apart in searchLiveData.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.ui.base.BaseViewModel
import com.veldevex.bullhorn.ui.model.ScreenEvent
import com.veldevex.bullhorn.ui.model.ScreenLoadState
import com.veldevex.bullhorn.ui.model.SearchUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Data is stored as loaded; DataUi and StateUi appear only in the LiveData types subclasses must
 * supply.
 */
abstract class DataScreenViewModel<Data : Any, DataUi, StateUi>(
    protected val appRepository: AppRepository,
) : BaseViewModel<ScreenEvent>() {

    /**
     * Only FLAG_REFRESH marks the load as refreshing, only FLAG_INITIAL_LOAD reports failures as a
     * toast, and only FLAG_REFRESH_IN_BG leaves dataLoadStateLiveData untouched.
     */
    companion object {
        const val FLAG_INITIAL_LOAD = 0
        const val FLAG_REFRESH = 1
        const val FLAG_RETRY = 2
        const val FLAG_REFRESH_IN_BG = 3
    }

    protected abstract val dataLiveData: MutableLiveData<Data?>
    abstract val dataUiLiveData: LiveData<DataUi?>
    abstract val stateUiLiveData: LiveData<StateUi>

    val dataLoadStateLiveData = MutableLiveData<DataLoadState>(DataLoadState.NotLoading)

    private val _loadStateLiveData = MutableLiveData<ScreenLoadState>(ScreenLoadState.Idle)
    val loadStateLiveData: LiveData<ScreenLoadState> = _loadStateLiveData

    val searchLiveData = MutableLiveData(SearchUi())

    fun setSearchModeEnabled(enabled: Boolean) {
        // The value is non-null because it starts as SearchUi() and is only replaced by copies.
        searchLiveData.value = searchLiveData.value!!.copy(enabled)
    }

    fun setSearchQuery(query: String) {
        searchLiveData.value = searchLiveData.value!!.copy(query = query)
    }

    /**
     * Holds only the latest load; it is cancelled when a newer load starts or the view model is
     * cleared.
     */
    private var loadJob: Job? = null

    override fun onCleared() {
        loadJob?.cancel()
    }

    /**
     * For example, with non-empty data shown and Loading(isRefreshing = true), the result is
     * Success(true), so content stays visible under a refresh indicator.
     */
    fun updateScreenLoadState(loadState: DataLoadState) {
        val currentState = _loadStateLiveData.value!!
        val currentValue = dataLiveData.value
        val hasValue = currentValue != null
        val isEmptyValue = hasValue && currentValue is IEmptyData && currentValue.isEmpty()

        val newState = when (loadState) {
            is DataLoadState.Loading -> {
                if (hasValue) {
                    if (isEmptyValue) {
                        ScreenLoadState.Empty((currentValue as IEmptyData).emptyTitleResId())
                    } else {
                        ScreenLoadState.Success(loadState.isRefreshing)
                    }
                } else {
                    ScreenLoadState.Loading
                }
            }
            is DataLoadState.NotLoading -> {
                // With no data yet and nothing loaded, the screen stays Idle rather than showing
                // success.
                if (currentState is ScreenLoadState.Idle && !hasValue) {
                    ScreenLoadState.Idle
                } else if (isEmptyValue) {
                    ScreenLoadState.Empty((currentValue as IEmptyData).emptyTitleResId())
                } else {
                    ScreenLoadState.Success(false)
                }
            }
            is DataLoadState.Error -> {
                if (loadState.showToast) {
                    ScreenEvent.ShowError(loadState.error).post()
                }
                // Once content is shown, an error keeps it visible; the user learns of the failure
                // only through the event when showToast is set.
                if (currentState is ScreenLoadState.Success) {
                    ScreenLoadState.Success(false)
                } else {
                    ScreenLoadState.Error(loadState.error)
                }
            }
        }
        // Skipping equal states avoids notifying observers again.
        if (newState != currentState) {
            _loadStateLiveData.value = newState
        }
    }

    protected fun initialLoad() = load(FLAG_INITIAL_LOAD)

    fun refresh() = load(FLAG_REFRESH)

    fun retry() = load(FLAG_RETRY)

    fun refreshInBg() = load(FLAG_REFRESH_IN_BG)

    protected open fun beforeLoad(flag: Int) {}

    private fun load(flag: Int) {
        beforeLoad(flag)

        val inBg = flag == FLAG_REFRESH_IN_BG

        // A background refresh is dropped while any load is in progress.
        if (inBg && isDataLoading()) return

        // Foreground loads enter Loading at once; isRefreshing is true only for FLAG_REFRESH.
        if (!inBg) setDataLoading(flag == FLAG_REFRESH)

        // Read before launching so loadData sees the data as it was when the load began.
        val curValue = dataLiveData.value
        val showToast = flag == FLAG_INITIAL_LOAD

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadData(flag, curValue).fold(
                onSuccess = {
                    updateDataValue(it)
                    if (!inBg) setDataNotLoading()
                },
                onFailure = {
                    // A cancelled job was superseded by a newer load; don't report its failure
                    if (!isActive) return@launch
                    if (!inBg) setDataLoadFailed(handleDataLoadError(it), showToast)
                }
            )
        }
    }

    protected abstract suspend fun loadData(flag: Int, curValue: Data?): Result<Data>

    private fun setDataLoading(isRefreshing: Boolean) {
        dataLoadStateLiveData.value = DataLoadState.Loading(isRefreshing)
    }

    private fun setDataNotLoading() {
        dataLoadStateLiveData.value = DataLoadState.NotLoading
    }

    private fun isDataLoading(): Boolean {
        return dataLoadStateLiveData.value is DataLoadState.Loading
    }

    private fun setDataLoadFailed(exception: Throwable, showToast: Boolean) {
        // Anything that is not a DataError is reported as InternetError.
        val error = if (exception is DataError) exception else DataError.InternetError
        dataLoadStateLiveData.value = DataLoadState.Error(error, showToast)
    }

    /**
     * Subclasses override this to map their own exceptions.
     */
    protected open fun handleDataLoadError(ex: Throwable): DataError = DataError.from(ex)

    protected val dataValue: Data?
        get() = dataLiveData.value

    protected fun updateDataValue(newValue: Data) {
        // Equal values are skipped so observers are not notified for unchanged data.
        if (dataLiveData.value != newValue)
            dataLiveData.value = newValue
    }
}
