/*
 * Room DAO for paging caches: it keeps ordered id lists for each network's users, each network's
 * posts and each user's posts, plus remote keys looked up by keyId. Each list table is written in
 * batches, read back as a PagingSource of ids sorted by itemIndex, and cleared for one owner id at
 * a time.
 */
package com.veldevex.bullhorn.data.database.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingUserPostDbo

@Dao
interface PagingDao {

    /**
     * With REPLACE, a row that clashes with an existing key or unique constraint removes the old
     * row and stores the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRemoteKey(remoteKey: PagingRemoteKeyDbo)

    /**
     * This call is not suspend, unlike the rest, so it runs synchronously on the caller's thread.
     */
    @Query("SELECT * FROM PagingRemoteKey WHERE keyId = :keyId")
    fun remoteKey(keyId: String): PagingRemoteKeyDbo

    @Query("DELETE FROM PagingRemoteKey WHERE keyId = :keyId")
    suspend fun deleteRemoteKey(keyId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNetworkUsers(users: List<PagingNetworkUserDbo>)

    /**
     * IS works like = here because the argument is a non-null String. Room's generated source
     * reloads when PagingNetworkUser changes, so inserts and clears show up in the paged ids.
     */
    @Query("SELECT userId FROM PagingNetworkUser WHERE networkId IS :networkId ORDER BY itemIndex ASC")
    fun networkUsersPagingSource(networkId: String): PagingSource<Int, String>

    /**
     * Only the given network's rows are deleted; other networks' lists stay.
     */
    @Query("DELETE FROM PagingNetworkUser WHERE networkId IS :networkId")
    suspend fun clearNetworkUsers(networkId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNetworkPosts(posts: List<PagingNetworkPostDbo>)

    @Query("SELECT postId FROM PagingNetworkPost WHERE networkId IS :networkId ORDER BY itemIndex ASC")
    fun networkPostsPagingSource(networkId: String): PagingSource<Int, String>

    @Query("DELETE FROM PagingNetworkPost WHERE networkId IS :networkId")
    suspend fun clearNetworkPosts(networkId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserPosts(posts: List<PagingUserPostDbo>)

    @Query("SELECT postId FROM PagingUserPost WHERE userId IS :userId ORDER BY itemIndex ASC")
    fun userPostsPagingSource(userId: String): PagingSource<Int, String>

    @Query("DELETE FROM PagingUserPost WHERE userId IS :userId")
    suspend fun clearUserPosts(userId: String)
}
