/*
 * Supplies followed users as browser items. loadData reads the repository's followed-user source,
 * hands it to addDataObserver with a merge that replaces only the users field in a copy of Data,
 * and mapData turns each AutoUser into a UserBrowserItem in the same order.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.UserBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser

class FollowedUserItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback,
) : LoadItemsProvider<FollowedUserItemsProvider.Data>(
    "FOLLOWED_USERS",
    callback
) {
    override suspend fun loadData(): Data {
        val followedUsersLiveData = autoRepository.getFollowedUsers()
        addDataObserver(followedUsersLiveData) { value, data -> data.copy(users = value) }

        // A source with no value yet gives an empty list, so the first result is never null.
        val followedUsers = followedUsersLiveData.value ?: listOf()

        return Data(users = followedUsers)
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        items.addAll(data.users.map { UserBrowserItem(it) })
        return items
    }

    data class Data(
        val users: List<AutoUser>
    )
}
