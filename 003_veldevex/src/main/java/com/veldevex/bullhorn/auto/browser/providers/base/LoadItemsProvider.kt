/*
 * Loads a category's data once in a coroutine, caches it and maps it to browser items on each
 * request. doReset cancels the load, detaches observers and clears the cache so the next request
 * reloads. addDataObserver, called from loadData, folds later LiveData changes into the cache.
 */
package com.veldevex.bullhorn.auto.browser.providers.base

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class LoadItemsProvider<Data>(category: String, callback: MediaBrowserCallback) :
    BaseItemsProvider(category, callback) {

    private var data: Data? = null
    private var job: Job? = null

    override fun doRequestItems() {
        val curData = data
        if (curData != null) {
            onRequestComplete(mapData(curData))
        } else {
            job = MainScope().launch {
                try {
                    val newData = loadData()
                    // A reset during loading cancels the job, so stale results are discarded
                    // instead of reported.
                    if (isActive) {
                        onRequestComplete(mapData(newData))
                        data = newData
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation ends the coroutine rather than being reported
                    // as a failure.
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
        job?.cancel()

        liveDataList.forEach { it.removeObservers(this) }
        liveDataList.clear()

        data = null
    }

    private val liveDataList = mutableListOf<LiveData<*>>()

    // Merges later LiveData updates into the loaded data and invalidates the category on change
    protected fun <T> addDataObserver(liveData: LiveData<T>, block: (list: T, data: Data) -> Data) {
        liveData.observe(this) {
            val curData = data

            // Emissions that arrive before the load finishes are ignored, including any value
            // dispatched on registration.
            if (curData != null) {
                val newData = block(it!!, curData)

                // Compared with equals, so an update that yields an equal copy causes no
                // invalidation.
                if (newData != curData) {
                    data = newData
                    callback.requestInvalidate(category)
                }
            }
        }
        liveDataList.add(liveData)
    }
}
