/*
 * Shows the users that belong to one selected category as user browser items. setCategory stores
 * the id and resets the provider when it changes; loading always fetches all users, and filtering
 * by category happens in mapDataItem.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider

class ChannelUserItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoUser>>(context, "CATEGORY_USERS", callback) {

    private var categoryId: String? = null

    fun setCategory(categoryId: String?) {
        // Setting the same id again is ignored, so repeated calls do not reset anything.
        if (this.categoryId != categoryId) {
            this.categoryId = categoryId
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<List<AutoUser>> {
        return autoRepository.getAllUsers()
    }

    override fun mapDataItem(dataItem: List<AutoUser>): List<MediaBrowserItem?> {
        // With no category chosen nothing is shown, even though all users were loaded.
        val categoryId = categoryId ?: return emptyList()
        return dataItem
            .filter { it.belongsToCategory(categoryId) }
            .map { user -> UserBrowserItem(user) }
    }

    override fun getInvalidateCategory(): String {
        // Invalidation targets the selected category's key, falling back to the provider's own
        // category when none is set.
        return categoryId?.let { MediaCategory.category(it) } ?: category
    }
}
