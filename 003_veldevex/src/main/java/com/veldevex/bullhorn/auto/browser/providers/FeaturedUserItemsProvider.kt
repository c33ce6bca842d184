/*
 * Supplies featured users as browsable items. loadData fetches the repository's featured-users
 * source and registers an observer that copies each new user list into the held Data. It returns
 * the current snapshot, which mapData turns into one user item per user.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.UserBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoUser

class FeaturedUserItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback
): LoadItemsProvider<FeaturedUserItemsProvider.Data>("FEATURED_USERS", callback) {

    data class Data(val users: List<AutoUser>)

    override suspend fun loadData(): Data {
            val featuredUsers = autoRepository.getFeaturedUsers()
            addDataObserver(featuredUsers) { newUsers, data ->
                data.copy(users = newUsers)
            }
            /**
             * A null current value becomes an empty list, which yields an empty item list.
             */
            return Data(featuredUsers.value.orEmpty())
        }

    override fun mapData(data: Data): List<MediaBrowserItem> =
            data.users.map { UserBrowserItem(it) }
    }
