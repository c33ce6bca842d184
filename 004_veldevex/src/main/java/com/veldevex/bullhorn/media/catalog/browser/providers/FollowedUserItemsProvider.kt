/*
 * Supplies the list of users the account follows, from AutoRepository.getFollowedUsers, with
 * refreshListener passed through. Each emitted list maps one-to-one to UserBrowserItem entries.
 * LibraryItemsProvider adds the "FOLLOWED_USERS" menu entry only when Data.isLogged is true.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider

class FollowedUserItemsProvider(context: Context,
                                private val autoRepository: AutoRepository,
                                callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<List<AutoUser>>(context, "FOLLOWED_USERS", callback) {

    override suspend fun loadDataItemLiveData() : LiveData<List<AutoUser>> {
        return autoRepository.getFollowedUsers(refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoUser>) : List<MediaBrowserItem> {
        // Keeps the repository's order. Two users in the list give exactly two items.
        return dataItem.map { UserBrowserItem(it) }
    }

}
