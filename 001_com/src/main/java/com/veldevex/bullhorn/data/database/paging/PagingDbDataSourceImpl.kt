/*
 * Builds the three paging caches as anonymous PagingDbDataSourceItem subclasses that share one
 * AppDatabase. Each subclass turns an owner id and an item id into its row type and names its
 * remote key by prefixing the owner id. Its insert, paging-source and clear calls go to the
 * matching PagingDao methods. The three differ only in that wiring, and the owner id passed as
 * params decides which rows are read or cleared.
 */
package com.veldevex.bullhorn.data.database.paging

import androidx.paging.PagingSource
import androidx.room.withTransaction
import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingUserPostDbo

class PagingDbDataSourceImpl(private val database: AppDatabase) : PagingDbDataSource {

    override val networkUsers: PagingDbDataSourceItem<String, PagingNetworkUserDbo, String> = object : PagingDbDataSourceItem<String, PagingNetworkUserDbo, String>(database) {

        // The owner id comes first, so itemMapper("n1", "u7") yields PagingNetworkUserDbo("n1",
        // "u7").
        override val itemMapper: (String, String) -> PagingNetworkUserDbo = { networkId, user -> PagingNetworkUserDbo(networkId, user) }

        // The distinct prefixes keep the three caches' key ids apart for the same id: params "7"
        // gives "network_users_7" here, and "network_posts_7" and "user_posts_7" below.
        override fun remoteKeyId(params: String): String = "network_users_$params"

        override suspend fun insertAll(items: List<PagingNetworkUserDbo>) {
            // The transaction block is empty; the insert below runs after it.
            database.withTransaction {
            }
            database.pagingDao().insertNetworkUsers(items)
        }

        override fun pagingSource(params: String): PagingSource<Int, String> = database.pagingDao().networkUsersPagingSource(params)

        // This deletes only the rows for this network id and leaves the remote key untouched.
        override suspend fun clearAll(params: String) {
            database.pagingDao().clearNetworkUsers(params)
        }
    }

    override val networkPosts: PagingDbDataSourceItem<String, PagingNetworkPostDbo, String> = object : PagingDbDataSourceItem<String, PagingNetworkPostDbo, String>(database) {

        override val itemMapper: (String, String) -> PagingNetworkPostDbo = { networkId, post -> PagingNetworkPostDbo(networkId, post) }

        override fun remoteKeyId(params: String): String = "network_posts_$params"

        override suspend fun insertAll(items: List<PagingNetworkPostDbo>) {
            database.pagingDao().insertNetworkPosts(items)
        }

        override fun pagingSource(params: String): PagingSource<Int, String> = database.pagingDao().networkPostsPagingSource(params)

        override suspend fun clearAll(params: String) {
            database.pagingDao().clearNetworkPosts(params)
        }
    }

    override val userPosts: PagingDbDataSourceItem<String, PagingUserPostDbo, String> = object : PagingDbDataSourceItem<String, PagingUserPostDbo, String>(database) {

        override val itemMapper: (String, String) -> PagingUserPostDbo = { userId, post -> PagingUserPostDbo(userId, post) }

        // The same scheme as the network caches, but the owner is a user id.
        override fun remoteKeyId(params: String): String = "user_posts_$params"

        override suspend fun insertAll(items: List<PagingUserPostDbo>) {
            database.pagingDao().insertUserPosts(items)
        }

        override fun pagingSource(params: String): PagingSource<Int, String> = database.pagingDao().userPostsPagingSource(params)

        override suspend fun clearAll(params: String) {
            database.pagingDao().clearUserPosts(params)
        }
    }
}
