/*
 * Keeps one loaded value of type T in LiveData. A subclass supplies loadData, and the args map
 * shapes what it loads. load publishes a successful result through updateValue. refresh runs load
 * in a main-thread scope and cancels any earlier refresh job. Changing args clears the value and
 * cancels a pending refresh.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.utils.matchesMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class LibraryLoadItem<T> {

    private val scope: CoroutineScope = MainScope()

    protected val liveData: MutableLiveData<T?> = MutableLiveData(null)
    private var refreshJob: Job? = null

    val liveDataView: LiveData<out T?> get() = liveData

    val currentValue get() = liveData.value

    protected val args = mutableMapOf<String, String?>()

    protected fun initArgs(args: Map<String, String?>?) {
        if (args != null) {
            this.args.clear()
            this.args.putAll(args)
        }
    }

    protected fun initValue(value: T?) {
        if (value != null) {
            liveData.value = value
        }
    }

    fun setArg(key: String, value: String?) {
        // It copies the args into a new map so that setArgs can compare the old args with the new
        // ones before it replaces them.
        setArgs(LinkedHashMap<String, String?>().apply {
            putAll(args)
            put(key, value)
        })
    }

    fun setArgs(args: Map<String, String?>) {
        if (!this.args.matchesMap(args)) {
            this.args.clear()
            this.args.putAll(args)
            resetData()
        }
    }

    protected fun getArg(key: String): String? {
        return args[key]
    }

    suspend fun loadAndGetLiveData(refresh: Boolean = true): LiveData<out T?> {
        // A null value counts as not loaded yet, so the caller's coroutine waits for load.
        // Otherwise the current data is returned at once and, if refresh is true, reloaded in the
        // background.
        if (this.liveData.value == null) {
            load()
        } else if (refresh) {
            this.refresh()
        }
        return liveData
    }

    /**
     * Asynchronously reload data.
     */
    fun refresh() {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            load()
        }
    }

    fun clearAndReset() {
        reset()
        args.clear()
        resetData()
    }

    fun reset() {
        refreshJob?.cancel()
    }

    protected abstract suspend fun loadData(): Result<T?>

    /**
     * Loads new data and updates the value on success.
     */
    suspend fun load(): Result<T?> {
        val result = loadData()
        // On failure the old value stays and the Result goes back to the caller.
        result.onSuccess {
            updateValue(it)
        }
        return result
    }

    protected fun resetData() {
        // A refresh started under the previous args must not install its result.
        refreshJob?.cancel()
        updateValue(null)
    }

    protected fun updateValue(value: T?) {
        // Equal values skip doOnUpdateValue, so hooks run only on real changes.
        if (liveData.value != value) {
            liveData.value = value
            doOnUpdateValue(value)
        }
    }

    protected open fun doOnUpdateValue(value: T?) {
    }

}
