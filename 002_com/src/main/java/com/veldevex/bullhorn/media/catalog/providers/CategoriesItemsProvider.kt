/*
 * Lists user categories as menu entries. The repository's categories LiveData is handed to
 * LoadRefreshItemsProvider, and each list it emits is mapped here into menu items. Each item's id
 * comes from MediaCategory.category of the category id, and its title is the category name.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider

internal class CategoriesItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<UserCategory>>(context, "CATEGORIES", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<UserCategory>> {
        return autoRepository.getCategories()
    }

    override fun mapDataItem(dataItem: List<UserCategory>): List<MediaBrowserItem> {
        // One item per category, in the emitted order; an empty list gives an empty menu.
        return dataItem.map { userCategory ->
            val category = MediaCategory.category(userCategory.id)
            MenuBrowserItem(category, userCategory.name)
        }
    }

}
