/*
 * Lists every user category from the repository as a menu item, keyed by the category id passed
 * through MediaCategory.category and labelled with its name. This class only supplies the LiveData
 * source and the mapping to items.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider

class BrowseItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<UserCategory>>(context, "BROWSE", callback) {

    override suspend fun loadDataItemLiveData(): LiveData<List<UserCategory>> {
        return autoRepository.getAllCategories()
    }

    override fun mapDataItem(dataItem: List<UserCategory>): List<MediaBrowserItem?> {
        return dataItem.mapIndexed { index, category ->
            MenuBrowserItem(MediaCategory.category(category.id), category.name).apply {
                // Only the first item carries the categories group title, so the whole list sits
                // under one heading; an empty list gets no title at all.
                if (index == 0) {
                    groupTitle = context.getString(R.string.bh_categories_title)
                }
            }
        }
    }
}
