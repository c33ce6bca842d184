/*
 * Shows the users of one selected channel, grouped under category headers. setChannel stores the
 * id and resets the provider only when the id changes. The LiveData always carries every user.
 * mapDataItem looks up the channel, groups the users with filterUsersByChannel and flattens each
 * group into an optional category menu item followed by its users.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUsers
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.UserBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.mapper.filterUsersByChannel

internal class ChannelUserItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoUsers>(context, "CHANNEL_USERS", callback) {

    /**
     * Prefers the key from MediaCategory.channel for the selected id; with no channel set or a
     * null lookup, it falls back to the provider's own category property.
     */
    override val invalidateCategory: String
        get() {
            val channelId = channelId
            if (channelId != null) {
                val category = MediaCategory.channel(channelId)
                if (category != null)
                    return category
            }
            return category
        }

    private var channelId: String? = null

    fun setChannel(channelId: String?) {
        if (this.channelId != channelId) {
            this.channelId = channelId
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<AutoUsers>? {
        // Loads all users whatever channel is selected; narrowing to the channel happens only in
        // mapDataItem.
        return autoRepository.getAllUsers()
    }

    override fun mapDataItem(dataItem: AutoUsers): List<MediaBrowserItem> {
        // With no channel selected, or an id the repository cannot resolve, the result is empty
        // rather than every user.
        val channelId = this.channelId ?: return emptyList()
        val channel = autoRepository.findNetworkChannelById(channelId) ?: return emptyList()

        val items = ArrayList<MediaBrowserItem>()

        // Channel and category membership are decided by the two lambdas. Each result pair holds a
        // nullable category and the users listed under it.
        val categoryUsersList = filterUsersByChannel(
            dataItem.list,
            channel,
            { user, channelId -> user.belongsToChannel(channelId) },
            { user, categoryId -> user.belongsToCategory(categoryId) }
        )
        categoryUsersList.forEach { categoryUsers ->

            val category = categoryUsers.first?.name
            // A group with a null category adds no header, but its users are still appended. For
            // example, groups (Music, [a, b]) and (null, [c]) give Music, a, b, c.
            categoryUsers.first?.let { category ->
                items.add(MenuBrowserItem(MediaCategory.category(category.id), category.name))
            }
            categoryUsers.second.forEach { user ->
                items.add(UserBrowserItem(user))
            }
        }
        return items
    }
}
