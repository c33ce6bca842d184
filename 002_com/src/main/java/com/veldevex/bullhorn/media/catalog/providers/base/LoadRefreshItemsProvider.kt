/*
 * Loads one item through a LiveData and keeps it in Data, together with a load-error flag and a
 * refresh-error flag. The LiveData stays observed, so each later emission replaces the item.
 * mapData puts an error entry first when either flag is set, then the entries mapped from the
 * item. refreshListener sets or clears the refresh flag through updateData.
 */
package com.veldevex.bullhorn.media.catalog.providers.base

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.ErrorBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem

abstract class LoadRefreshItemsProvider<Item>(
    protected val context: Context,
    category: String,
    callback: MediaCatalogCallback
) : LoadItemsProvider<LoadRefreshItemsProvider.Data<Item>>(category, callback) {

    protected abstract suspend fun loadDataItemLiveData(): LiveData<Item>?

    protected abstract fun mapDataItem(dataItem: Item): List<MediaBrowserItem>

    /**
     * These callbacks do nothing before data is loaded. Setting a flag to the value it already has
     * gives equal Data, so no invalidate follows.
     */
    protected val refreshListener = object : LibraryRefreshListener {

        override fun onSuccess() {
            updateData { copy(isRefreshError = false) }
        }

        override fun onFailed(e: Throwable) {
            updateData { copy(isRefreshError = true) }
        }
    }

    /**
     * A null LiveData gives Data with isError true and no item. If the LiveData has no value yet,
     * isError stays true until its first emission calls update.
     */
    override suspend fun loadData(): Data<Item> {
        val dataItemLiveData = loadDataItemLiveData()
        var dataItem: Item? = null
        if (dataItemLiveData != null) {
            addDataObserver(dataItemLiveData) { item, data -> data.update(item) }
            dataItem = dataItemLiveData.value
        }
        return Data.create(dataItem)
    }

    /**
     * For example, isError with no item gives [error entry]. An item together with a failed
     * refresh gives [error entry, mapped entries].
     */
    override fun mapData(data: Data<Item>): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        if (data.isError || data.isRefreshError) {
            val error = context.getString(R.string.bh_error_load)
            items += ErrorBrowserItem(error, context.getString(R.string.bh_error_internet))
        }
        data.item?.apply {
            items += mapDataItem(this)
        }
        return items
    }

    /**
     * Being a data class, Data compares by its fields, which is how LoadItemsProvider skips
     * unchanged values.
     */
    data class Data<Item>(
        val isError: Boolean = false,
        val isRefreshError: Boolean = false,
        val item: Item? = null
    ) {
        companion object {
            fun <Item> create(dataItem: Item?) = Data<Item>().update(dataItem)
        }

        /**
         * isError follows whether an item is present. isRefreshError carries over unchanged.
         */
        fun update(item: Item?): Data<Item> = copy(isError = item == null, item = item)
    }
}
