/*
 * Room DAO for the paging cache: it keeps ordered ID lists for a network's users, a network's
 * posts and a user's posts, each scoped by one String column, plus remote key rows looked up by a
 * String keyId. Each list has a replace-on-conflict insert, a PagingSource over its IDs and a
 * delete for one scope.
 */
package com.veldevex.bullhorn.data.database.app.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo

@Dao
interface PagingDao {

    /**
     * A row that clashes with an existing one on a unique column replaces it, so saving a key
     * again overwrites it instead of throwing.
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
     * Returns only the user IDs, in ascending itemIndex order; IS acts like = here because the
     * argument is never null.
     */
    @Query("SELECT userId FROM PagingNetworkUser WHERE networkId IS :networkId ORDER BY itemIndex ASC")
    fun networkUsersPagingSource(networkId: String): PagingSource<Int, String>

    /**
     * Removes every row of this one network and leaves other networks' lists in place.
     */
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
