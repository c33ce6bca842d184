/*
 * Room access for paging caches: one remote key table plus three ordered id lists, for network
 * users, network posts and a user's posts. Each list is filled by inserts, read as a PagingSource
 * of id strings in itemIndex order, and emptied for one owner id. Remote key rows are stored, read
 * and deleted by keyId.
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
     * REPLACE overwrites a conflicting row, so saving the same keyId again updates that key
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRemoteKey(remoteKey: PagingRemoteKeyDbo)

    @Query("SELECT * FROM PagingRemoteKey WHERE keyId = :keyId")
    fun remoteKey(keyId: String): PagingRemoteKeyDbo

    @Query("DELETE FROM PagingRemoteKey WHERE keyId = :keyId")
    fun deleteRemoteKey(keyId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNetworkUsers(users: List<PagingNetworkUserDbo>)

    /**
     * Only ids are returned, sorted by itemIndex, so the indexes given on insert decide the order.
     * Room invalidates the source when this table changes.
     */
    @Query("SELECT userId FROM PagingNetworkUser WHERE networkId IS :networkId ORDER BY itemIndex ASC")
    fun networkUsersPagingSource(networkId: String): PagingSource<Int, String>

    @Query("DELETE FROM PagingNetworkUser WHERE networkId IS :networkId")
    fun clearNetworkUsers(networkId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNetworkPosts(posts: List<PagingNetworkPostDbo>)

    @Query("SELECT postId FROM PagingNetworkPost WHERE networkId IS :networkId ORDER BY itemIndex ASC")
    fun networkPostsPagingSource(networkId: String): PagingSource<Int, String>

    @Query("DELETE FROM PagingNetworkPost WHERE networkId IS :networkId")
    fun clearNetworkPosts(networkId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserPosts(posts: List<PagingUserPostDbo>)

    @Query("SELECT postId FROM PagingUserPost WHERE userId IS :userId ORDER BY itemIndex ASC")
    fun userPostsPagingSource(userId: String): PagingSource<Int, String>

    @Query("DELETE FROM PagingUserPost WHERE userId IS :userId")
    fun clearUserPosts(userId: String)
}
