package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : UserRepository {

    override suspend fun loadRecommendedUsers(userId: String): Result<List<String>> {
        // Exceptions from the network call or from handleUsersResult come back as a failed Result
        // rather than being thrown.
        return runCatching {
            // Only the network call runs on ioDispatcher; handleUsersResult runs on the caller's
            // context.
            withContext(ioDispatcher) {
                userNetDataSource.loadRecommendedUsers(userId)
            }.let { users ->
                handleUsersResult(users)
            }
        }
    }

    override suspend fun loadNetworkFeaturedUsers(
        networkId: String
    ): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                // Requests a single page of featured users.
                userNetDataSource.loadNetworkFeaturedUsers(
                    networkId = networkId,
                    params = PageLoadParams.singlePage()
                )
            }.let { users ->
                handleUsersResult(users)
            }
        }
    }

}
