/*
 * Loads a provider's data once in a main-thread coroutine, caches it and maps it to browser items.
 * Later requests reuse the cache. Subclasses change the cache through LiveData observers or
 * updateData. Each change stores the new value, sets isUpdating and asks the callback to
 * invalidate a category. The reset that follows is skipped, so the cache and the observers
 * survive. Any other reset cancels loading, removes the observers and clears the cache, so the
 * next request loads again.
 */
package com.veldevex.bullhorn.media.catalog.providers.base

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class LoadItemsProvider<Data>(
    category: String,
    callback: MediaCatalogCallback
) : BaseItemsProvider(category, callback) {

    /**
     * SupervisorJob keeps the scope usable after a failed load. Main.immediate keeps loadData on
     * the main thread, where LiveData.observe must be called.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null
    private var data: Data? = null
    private val liveDataList = arrayListOf<LiveData<*>>()
    private var isUpdating = false

    /**
     * The cache is filled only after onRequestComplete returns. If mapping throws, onRequestFailed
     * reports the error and the cache stays empty. Cancellation is rethrown so it is never
     * reported as a failure.
     */
    override fun doRequestItems() {
        if (data != null) {
            onRequestComplete(mapData(data!!))
        } else {
            job = scope.launch {
                try {
                    val newData = loadData()
                    // Drops the result if a reset cancelled the job while loadData was finishing.
                    if (!isActive) return@launch
                    onRequestComplete(mapData(newData))
                    data = newData
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    onRequestFailed(e)
                }
            }
        }
    }

    protected abstract suspend fun loadData(): Data

    protected abstract fun mapData(data: Data): List<MediaBrowserItem>

    override fun doReset() {
        // A reset triggered by our own invalidate keeps the current data and observers
        if (isUpdating) {
            isUpdating = false
            return
        }

        // The observers are removed so old sources can't write into a later load. Clearing data
        // makes the next doRequestItems load again.
        job?.cancel()
        liveDataList.forEach { it.removeObservers(this) }
        liveDataList.clear()
        data = null
    }

    /**
     * Emissions that arrive before data is loaded are ignored. If block returns a value equal to
     * the current data, nothing is invalidated. The LiveData is recorded so doReset can detach it.
     */
    protected fun <T> addDataObserver(liveData: LiveData<T>, block: (T, Data) -> Data) {
        liveData.observe(this) {
            data?.apply {
                val newData = block(it, this)
                if (newData != this) {
                    setData(newData)
                }
            }
        }
        liveDataList += liveData
    }

    /**
     * The same as addDataObserver, but each emitted value is asserted to be non-null before it
     * reaches block.
     */
    protected fun <T : Any> addDataObserver1(liveData: LiveData<T>, block: (T, Data) -> Data) {
        liveData.observe(this) {
            data?.apply {
                val newData = block(it!!, this)
                if (newData != this) {
                    setData(newData)
                }
            }
        }
        liveDataList += liveData
    }

    /**
     * Does nothing before the first load, or when block returns a value equal to the current data.
     */
    protected fun updateData(block: Data.() -> Data) {
        data?.apply {
            block(this).takeIf { it != this }?.let {
                setData(it)
            }
        }
    }

    private fun setData(data: Data) {
        // The cache is set before the invalidate is requested, so a request that follows it takes
        // the cached path with the new value.
        this.data = data
        isUpdating = true
        callback.requestInvalidate(invalidateCategory)
    }

    /**
     * Subclasses can override this to invalidate a different category.
     */
    protected open val invalidateCategory: String
        get() = category
}
