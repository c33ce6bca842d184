package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// User-loading operations fetch data from the network on the I/O dispatcher and
// hand the results to helper functions that map them into the returned types.
class UserRepositoryImpl(
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : UserRepository {

    override suspend fun loadCategoryUsers(
        networkId: String,
        categoryId: String
    ): Result<List<String>> {

        // Failures from the network call or the mapping come back as a failed Result instead of
        // being thrown, and that includes coroutine cancellation.
        return runCatching {

            val users = withContext(ioDispatcher) {
                userNetDataSource.loadCategoryUsers(networkId, categoryId)
            }

            // This mapping runs after withContext returns, so it runs on the caller's dispatcher,
            // not the I/O one.
            handleUsersResult(users)
        }
    }

    override suspend fun loadRecentSearches(
        networkId: String,
        pageParams: PageLoadParams
    ): Result<MetaResult<List<String>>> {

        return runCatching {

            val result = withContext(ioDispatcher) {
                userNetDataSource.loadRecentSearches(networkId, pageParams)
            }

            // Same as above: only the fetch runs on the I/O dispatcher.
            handleUsersMetaResult(result)
        }
    }
}
