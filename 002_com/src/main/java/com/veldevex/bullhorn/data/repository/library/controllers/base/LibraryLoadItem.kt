/*
 * Loads a value through the subclass's loadData and publishes it in a LiveData, either by
 * suspending in load or through refresh, which runs in a coroutine in the item's own main-thread
 * scope. A new refresh cancels the previous one, and so do reset and any change of arguments.
 * updateValue is the single write path, and it calls doOnUpdateValue only when the value really
 * changes.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.domain.library.LibraryRefreshListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class LibraryLoadItem<T> : LibraryBase() {

    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope, so later refreshes can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    protected val liveData = MutableLiveData<T>(null)
    private var refreshJob: Job? = null

    protected fun initValue(value: T?) {
        if (value != null) {
            liveData.value = value
        }
    }

    val currentValue: T?
        get() = liveData.getValue()

    val observableLiveData: LiveData<T>
        get() = liveData

    protected abstract suspend fun loadData(): Result<T>

    suspend fun loadAndGetLiveData(refresh: Boolean = true,
                                   refreshListener: LibraryRefreshListener? = null): LiveData<T> {
        // A null value means nothing has loaded yet, so the caller waits for load; otherwise the
        // current value comes back at once and refresh updates it later if asked.
        if (liveData.value == null) {
            load()
        } else if (refresh) {
            refresh(refreshListener)
        }
        return liveData
    }

    fun refresh(refreshListener: LibraryRefreshListener? = null) {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            loadData().let {
                // A failed result never clears the current value; only the listener hears of it.
                if (it.isSuccess) {
                    updateValue(it.getOrNull())
                    refreshListener?.onSuccess()
                }
                val thrown = it.exceptionOrNull()
                if (thrown != null)
                    refreshListener?.onFailed(thrown)
            }
        }
    }

    fun clearAndReset() {
        reset()
        clearArgs()
    }

    fun reset() {
        refreshJob?.cancel()
    }

    suspend fun load(): Result<T> {
        val result = loadData()
        if (result.isSuccess) {
            updateValue(result.getOrNull())
        }
        return result
    }

    override fun resetData() {
        // A refresh started under the previous args must not install its result.
        refreshJob?.cancel()
        updateValue(null)
    }

    protected open fun doOnUpdateValue(value: T?) {

    }

    protected fun updateValue(value: T?) {
        if (liveData.value != value) {
            liveData.value = value
            doOnUpdateValue(value)
        }
    }
}
