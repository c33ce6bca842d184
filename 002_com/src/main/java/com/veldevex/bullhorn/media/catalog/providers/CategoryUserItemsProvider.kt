/*
 * Shows the users of one selected category. setCategory stores the id and resets the provider only
 * when the id changes. loadDataItemLiveData asks the repository for that category's users, passing
 * refreshListener, and each emitted AutoUsers becomes one UserBrowserItem per user.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUsers
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider

internal class CategoryUserItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoUsers>(context, "CATEGORY_USERS", callback) {

    /**
     * Uses the key from MediaCategory.category for the selected id when one is set and the lookup
     * is non-null; otherwise falls back to the provider's own category property.
     */
    override val invalidateCategory: String
        get() {
            val categoryId = categoryId
            if (categoryId != null) {
                val category = MediaCategory.category(categoryId)
                if (category != null)
                    return category
            }
            return category
        }

    private var categoryId: String? = null

    fun setCategory(categoryId: String?) {
        // Setting the same id again, including null twice, does not trigger a reset.
        if (this.categoryId != categoryId) {
            this.categoryId = categoryId
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<AutoUsers>? {
        // With no category selected there is no LiveData to observe, so null is returned.
        val id = categoryId ?: return null
        return autoRepository.getCategoryUsers(id, refreshListener)
    }

    override fun mapDataItem(dataItem: AutoUsers): List<MediaBrowserItem> {
        return dataItem.list.map { UserBrowserItem(it) }
    }

}
