/*
 * Declares user data operations: a suspend initialize step, synchronous reads of users already
 * held (one by id, or all as LiveData), and suspend loads and toggles that report failure through
 * Result instead of throwing. Most list loads yield user ids as strings rather than User objects,
 * so callers look the users up separately.
 */
package com.veldevex.bullhorn.domain.user

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

interface UserRepository {
    suspend fun initialize()

    fun getAllUsersLiveData(): LiveData<List<User>>
    fun getUser(userId: String): User?
    suspend fun updatePostUsers(users: List<PostUserDto>)

    suspend fun loadUserProfile(userId: String, openContext: PageOpenContext): Result<Unit>
    suspend fun loadUserByUsername(username: String): Result<User?>
    suspend fun loadRecommendedUsers(userId: String): Result<List<String>>
    suspend fun loadNetworkFeaturedUsers(networkId: String): Result<List<String>>
    suspend fun loadNetworkAllUsers(networkId: String): Result<List<String>>
    /**
     * Paged loads wrap the id list in MetaResult and take a page parameter object.
     */
    suspend fun loadNetworkUsers(networkId: String, pageParams: PageQueryLoadParams): Result<MetaResult<List<String>>>
    suspend fun loadRecentSearches(networkId: String, pageParams: PageLoadParams): Result<MetaResult<List<String>>>

    suspend fun loadNetworkChannels(networkId: String): Result<List<UserNetworkChannel>>

    suspend fun loadFollowedUsers(maxSize: Int = 0): Result<List<String>>

    /**
     * Each toggle returns Result<User?>, so a successful call may still carry no user.
     */
    suspend fun toggleUserFollow(userId: String): Result<User?>
    suspend fun toggleUserNotifications(userId: String): Result<User?>
    suspend fun toggleUserAutoDownload(userId: String): Result<User?>

    suspend fun loadNewEpisodesCount(): Result<Int>
    suspend fun clearCounters(): Result<Unit>
}
