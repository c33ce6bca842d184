package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Loads network channels and categories on the IO dispatcher and passes the results
// to handleNetworkChannelsResult / handleCategoriesResult.
internal class UserRepositoryImpl(
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : UserRepository {

    /**
     * runCatching turns any exception from the network load or the handler into a failed Result
     * instead of throwing to the caller.
     */
    override suspend fun loadNetworkChannels(networkId: String): Result<List<String>> = runCatching {
        // Only the network call switches to ioDispatcher; the handler runs back on the caller's
        // context.
        val channels = withContext(ioDispatcher) {
            userNetDataSource.loadNetworkChannels(networkId)
        }
        handleNetworkChannelsResult(channels)
    }

    override suspend fun loadCategories(networkId: String): Result<List<String>> {
        return runCatching {
            val categories = withContext(ioDispatcher) {
                userNetDataSource.loadCategories(networkId)
            }
            handleCategoriesResult(categories)
        }
    }

}
