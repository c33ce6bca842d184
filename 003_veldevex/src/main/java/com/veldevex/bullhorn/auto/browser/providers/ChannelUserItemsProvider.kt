/*
 * Lists the users of one channel: setChannel picks the channel, loadData fetches all users and
 * registers their LiveData through addDataObserver, and mapData filters that list against the
 * picked channel. The channel is read from the field at mapping time, so mapData yields nothing
 * until setChannel has been given an id the repository knows.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.UserBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoNetworkChannel
import com.veldevex.bullhorn.domain.auto.model.AutoUser

class ChannelUserItemsProvider(
        private val autoRepository: AutoRepository,
        callback: MediaBrowserCallback
) : LoadItemsProvider<ChannelUserItemsProvider.Data>("CHANNEL_USERS", callback) {

    private var channelId: String? = null

    /**
     * Calls reset only when the id actually changes; passing the same id again, null included,
     * keeps the current state.
     */
    fun setChannel(channelId: String?) {
        if (this.channelId != channelId) {
            this.channelId = channelId
            reset()
        }
    }

    override suspend fun loadData(): Data? {
        val usersLiveData = autoRepository.getAllUsers().also {
            addDataObserver(it) { value, data -> data.copy(users = value) }
        }

        return Data(usersLiveData.value.orEmpty())
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        // A null channel id, or an id for which the repository returns no channel, ends mapping
        // with an empty list.
        val currentChannelId = channelId ?: return items
        val channel = autoRepository.getNetworkChannel(currentChannelId) ?: return items

        // Channels with only one category should not split users by categories
        if (channel.categories.size <= 1) {
            // Here the users come out as one flat list with no group title.
            data.users
                    .filter { user -> isUserBelongsToChannel(channel, currentChannelId, user) }
                    .let { items.addAll(it.map { UserBrowserItem(it) }) }
        } else {
            // Each category makes its own pass over all users, so a user in categories A and B
            // appears twice, grouped under A and then B, while a user in neither is left out.
            channel.categories.forEach { category ->
                data.users
                        .filter { user ->
                            isUserBelongsToChannel(channel, currentChannelId, user) &&
                                    user.categories.firstOrNull { it.id == category.id } != null
                        }
                        .let { items.addAll(it.map { UserBrowserItem(it).apply { groupTitle = category.name } }) }
            }
        }

        return items
    }

    /**
     * A main channel admits every user; for any other channel the user's own membership decides.
     */
    private fun isUserBelongsToChannel(channel: AutoNetworkChannel, channelId: String, user: AutoUser) =
            channel.isMain || user.belongsToChannel(channelId)

    data class Data(val users: List<AutoUser>)

}
