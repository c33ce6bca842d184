/*
 * Defines the user data source: three LiveData streams of users, network channels and categories,
 * synchronous id lookups, and suspending loaders and toggles. Every loader reports failure through
 * Result instead of throwing to the caller. Most loaders yield lists of strings rather than User
 * objects. The paged variants wrap that list in MetaResult. The toggle operations hand back the
 * resulting User.
 */
package com.veldevex.bullhorn.domain.user

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

interface UserRepository {

    /**
     * Observable snapshots that UI layers can watch; the interface does not say when they are
     * updated.
     */
    val usersLiveData: LiveData<List<User>>
    val networkChannelsLiveData: LiveData<List<UserNetworkChannel>>
    val categoriesLiveData: LiveData<List<UserCategory>>

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun initialize()

    /**
     * Non-suspending and nullable, unlike the loaders, so it can be called from plain code such as
     * a mapper.
     */
    fun getUser(userId: String): User?

    suspend fun updatePostUsers(users: List<PostUserDto>)

    fun getNetworkChannel(channelId: String): UserNetworkChannel?

    suspend fun loadUserProfile(
            userId: String,
            openContext: PageOpenContext
    ): Result<Unit>

    suspend fun loadUserByUsername(username: String): Result<User>

    suspend fun loadRecommendedUsers(userId: String): Result<List<String>>

    suspend fun loadNetworkFeaturedUsers(networkId: String): Result<List<String>>

    suspend fun loadNetworkAllUsers(networkId: String): Result<List<String>>

    /**
     * Takes PageQueryLoadParams, while loadRecentSearches takes PageLoadParams. Both return the
     * list inside MetaResult.
     */
    suspend fun loadNetworkUsers(
            networkId: String,
            pageParams: PageQueryLoadParams
    ): Result<MetaResult<List<String>>>

    suspend fun loadCategoryUsers(
            networkId: String,
            categoryId: String
    ): Result<List<String>>

    suspend fun loadRecentSearches(
            networkId: String,
            pageParams: PageLoadParams
    ): Result<MetaResult<List<String>>>

    suspend fun loadNetworkChannels(networkId: String): Result<List<String>>

    suspend fun loadCategories(networkId: String): Result<List<String>>

    /**
     * Callers that omit maxSize pass 0.
     */
    suspend fun loadFollowedUsers(maxSize: Int = 0): Result<List<String>>

    /**
     * Each toggle returns the User after the change, wrapped in Result, rather than Unit.
     */
    suspend fun toggleUserFollow(userId: String): Result<User>

    suspend fun toggleUserNotifications(userId: String): Result<User>

    suspend fun toggleUserAutoDownload(userId: String): Result<User>

    suspend fun loadNewEpisodesCount(): Result<Int>

    suspend fun clearCounters(): Result<Unit>

}
