package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Each load runs its network call on ioDispatcher and returns any thrown exception as a failed
 * Result, so these methods never throw.
 */
internal class UserRepositoryImpl internal constructor(

    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher

) : UserRepository {

    override suspend fun loadNetworkAllUsers(networkId: String): Result<List<String>> {
        // Errors from the network call and from handling its result both end up in this Result.
        return runCatching {
            // Load data in Io.
            val result = withContext(ioDispatcher) {
                userNetDataSource.loadNetworkAllUsers(networkId)
            }

            // Handle results back in the caller's context.
            handleUsersResult(result)
        }
    }

    override suspend fun loadNetworkUsers(
        networkId: String,
        pageParams: PageQueryLoadParams
    ): Result<MetaResult<List<String>>> {
        // pageParams goes to the data source unchanged.
        return runCatching {
            // Load data in Io.
            val metaResult = withContext(ioDispatcher) {
                userNetDataSource.loadNetworkUsers(networkId, pageParams)
            }

            // Handle results back in the caller's context.
            handleUsersMetaResult(metaResult)
        }
    }

}
