/*
 * Declares the suspending network calls for users: lookup by username or id; recommended, network,
 * category and followed user lists; recent searches; network channels and categories; follow and
 * unfollow; and the new-episodes counter. Three list calls (network users, recent searches and
 * followed users) wrap their list in MetaResult, while the others return a bare list or a single
 * value.
 */
package com.veldevex.bullhorn.data.net.user

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams

interface UserNetDataSource {

    suspend fun loadUserByUsername(username: String): UserDto

    suspend fun loadUserProfile(userId: String, context: String?): UserDto

    suspend fun loadRecommendedUsers(userId: String): List<UserDto>

    suspend fun loadNetworkFeaturedUsers(networkId: String, pageParams: PageLoadParams): List<UserDto>

    suspend fun loadNetworkAllUsers(networkId: String): List<UserDto>

    suspend fun loadNetworkUsers(networkId: String, pageParams: PageQueryLoadParams): MetaResult<List<UserDto>>

    suspend fun loadCategoryUsers(networkId: String, categoryId: String): List<UserDto>

    suspend fun loadRecentSearches(networkId: String, pageParams: PageLoadParams): MetaResult<List<UserDto>>

    suspend fun loadNetworkChannels(networkId: String): List<UserNetworkChannelDto>

    suspend fun loadCategories(networkId: String): List<UserCategoryDto>

    /**
     * Paged; loadAllFollowedUsers below takes no page parameters.
     */
    suspend fun loadFollowedUsers(pageParams: PageLoadParams): MetaResult<List<UserDto>>

    suspend fun loadAllFollowedUsers(): List<UserDto>

    /**
     * Both follow calls return the updated UserDto, and the mapper reads its ongoingStatus to set
     * isFollowed.
     */
    suspend fun followUser(userId: String): UserDto

    suspend fun unfollowUser(userId: String): UserDto

    suspend fun loadNewEpisodesCount(): Int

    suspend fun clearCounters()
}
