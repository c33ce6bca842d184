package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.app.user.mapper.toDatabase
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepositoryImpl constructor(
    private val userDbDataSource: UserDbDataSource,
    private val defaultDispatcher: CoroutineDispatcher
) : UserRepository {

    /**
     * Only mutated inside updateNetworkChannels, on the main thread.
     */
    private var _networkChannels: MutableList<UserNetworkChannel> = arrayListOf()
    private val _networkChannelsLiveData = MutableLiveData<List<UserNetworkChannel>>()

    // region Basic Methods And Insta-Helpers

    private suspend fun handleUsersResult(users: List<UserDto>): List<String> {
        val userItems = mapAndUpdateListUsers(users)
        cacheUsers(userItems)

        return userItems.map { it.id }
    }

    private suspend fun handleUsersMetaResult(metaResult: MetaResult<List<UserDto>>): MetaResult<List<String>> {
        val userItems = mapAndUpdateListUsers(metaResult.data)
        cacheUsers(userItems)

        // Ids come from the DTOs, one per item, in input order.
        return MetaResult(metaResult.meta, metaResult.data.map { it.id })
    }

    private suspend fun cacheUsers(users: List<User>) {
        withContext(defaultDispatcher) {
            userDbDataSource.updateUsers(users.map { it.toDatabase() })
        }
    }

    private suspend fun handleNetworkChannelsResult(channels: List<UserNetworkChannelDto>): List<String> {
        val channelItems = mapAndUpdateNetworkChannels(channels)
        // The in-memory list and LiveData are already updated at this point, so observers see new
        // channels even if the database write throws.
        cacheNetworkChannels(channelItems)

        return channelItems.map { it.id }
    }

    private suspend fun mapAndUpdateNetworkChannels(channels: List<UserNetworkChannelDto>): List<UserNetworkChannel> {
        val channelItems = channels.map { it.toDomain() }
        updateNetworkChannels(channelItems)

        return channelItems
    }

    private suspend fun updateNetworkChannels(channels: List<UserNetworkChannel>) {
        // Setting LiveData.value requires the main thread, and doing every mutation of
        // _networkChannels here keeps that list on one thread. With immediate, no re-dispatch
        // happens when the caller is already on main.
        withContext(Dispatchers.Main.immediate) {
            // Channels with the same id replace the existing entry
            _networkChannels.addOrReplace(channels) { item1, item2 -> item1.id == item2.id }
            // Publishes a copy so observers never see the backing list change under them.
            _networkChannelsLiveData.value = _networkChannels.toList()
        }
    }

    private suspend fun cacheNetworkChannels(channels: List<UserNetworkChannel>) {
        withContext(defaultDispatcher) {
            userDbDataSource.updateNetworkChannels(channels.map { it.toDatabase() })
        }
    }

    // endregion

}
