/*
 * Backs each of the three paged lists with the Room database: every object maps a scope plus an
 * item ID to a row, inserts rows, opens the matching ID PagingSource, clears one scope and names
 * that scope's remote key. The key names carry a list-specific prefix, so all three lists can
 * share the single remote key table that the base class reads and writes.
 */
package com.veldevex.bullhorn.data.database.app.paging

import androidx.paging.PagingSource
import androidx.room.withTransaction

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo

internal class PagingDbDataSourceImpl(
        private val database: AppDatabase
) : PagingDbDataSource {

    override val networkUsers = object : PagingDbDataSourceItem<String, PagingNetworkUserDbo, String>(database) {

        // Receives the scope first and the fetched ID second, and builds from them one row for
        // insertAll.
        override val itemMapper: (String, String) -> PagingNetworkUserDbo = { networkId, userId ->
            PagingNetworkUserDbo(networkId, userId)
        }

        override suspend fun insertAll(items: List<PagingNetworkUserDbo>) {
            database.withTransaction {
            }
            database.pagingDao().insertNetworkUsers(items)
        }

        // Room invalidates this source when the table changes, so newly inserted rows appear once
        // the pager loads a fresh source.
        override fun pagingSource(params: String): PagingSource<Int, String> {
            return database.pagingDao().networkUsersPagingSource(params)
        }

        override suspend fun clearAll(params: String) {
            database.pagingDao().clearNetworkUsers(params)
        }

        override fun remoteKeyId(params: String): String {
            // For network "42" the key is "network_users_42"; the prefix keeps it apart from the
            // posts key of the same network.
            return "network_users_$params"
        }
    }

    override val networkPosts = object : PagingDbDataSourceItem<String, PagingNetworkPostDbo, String>(database) {

        override fun remoteKeyId(params: String): String {
            return "network_posts_$params"
        }

        override val itemMapper: (String, String) -> PagingNetworkPostDbo = { networkId, postId ->
            PagingNetworkPostDbo(networkId, postId)
        }

        override suspend fun insertAll(items: List<PagingNetworkPostDbo>) {
            database.pagingDao().insertNetworkPosts(items)
        }

        override fun pagingSource(params: String): PagingSource<Int, String> {
            return database.pagingDao().networkPostsPagingSource(params)
        }

        // Deletes only the posts of this network.
        override suspend fun clearAll(params: String) {
            database.pagingDao().clearNetworkPosts(params)
        }
    }

    override val userPosts = object : PagingDbDataSourceItem<String, PagingUserPostDbo, String>(database) {

        override fun remoteKeyId(params: String): String {
            return "user_posts_$params"
        }

        // The first argument is the scope given as params, which for this list is the user whose
        // posts are paged.
        override val itemMapper: (String, String) -> PagingUserPostDbo = { networkId, postId ->
            PagingUserPostDbo(networkId, postId)
        }

        override suspend fun insertAll(items: List<PagingUserPostDbo>) {
            database.pagingDao().insertUserPosts(items)
        }

        override fun pagingSource(params: String): PagingSource<Int, String> {
            return database.pagingDao().userPostsPagingSource(params)
        }

        override suspend fun clearAll(params: String) {
            database.pagingDao().clearUserPosts(params)
        }
    }
}
