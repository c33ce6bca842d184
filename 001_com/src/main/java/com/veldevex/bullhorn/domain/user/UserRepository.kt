/*
 * Contract for user data that offers plain and LiveData lookups of users, plus suspending loads of
 * profiles, recommendations and network users that report success or failure through Result.
 */
package com.veldevex.bullhorn.domain.user

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.user.model.User

interface UserRepository {
    suspend fun initialize()

    fun getAllUsersLiveData(): LiveData<List<User>>
    fun getUser(userId: String): User?
    fun getUserLiveData(userId: String?): LiveData<User?>
    fun getUsersLiveData(userIds: List<String>): LiveData<List<User>>

    suspend fun loadUserProfile(userId: String): Result<Unit>
    suspend fun loadRecommendedUsers(userId: String): Result<List<String>>
    suspend fun loadNetworkFeaturedUsers(networkId: String): Result<List<String>>
    /**
     * Returns one page of user ids matching the query, wrapped in a MetaResult.
     */
    suspend fun loadNetworkUsers(networkId: String, pageIndex: Int, query: String): Result<MetaResult<List<String>>>
}
