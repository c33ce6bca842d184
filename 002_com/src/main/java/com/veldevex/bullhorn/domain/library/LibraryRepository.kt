/*
 * Defines the contract for the app's library data: each kind of list or detail source is exposed
 * as a controller property whose type comes from the data layer, and a small set of methods acts
 * directly on posts, users and saved network channels. Callers read content through the
 * controllers and change state through the toggle methods, which report outcomes as Result values.
 * Lifecycle is handled by three suspending methods, and saved channel choices are kept per network
 * id.
 */
package com.veldevex.bullhorn.domain.library

import com.veldevex.bullhorn.data.repository.library.controllers.LibraryAllUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryCategories
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryCategoryPosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryCategoryUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryDownloads
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryFavoritePosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryFeaturedPosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryFeaturedUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryFollowedUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryLatestPosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryLivePosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryNetworkChannels
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryNotificationSettings
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryPostDetails
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryPostTranscripts
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryRadios
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryRecentSearchUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryRecommendedUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryScheduledPosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibrarySearchPosts
import com.veldevex.bullhorn.data.repository.library.controllers.LibrarySearchUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryUserDetails
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryUserPosts
import com.veldevex.bullhorn.domain.user.model.User

interface LibraryRepository {

    // 直播
    val livePosts: LibraryLivePosts
    /**
     * Scheduled posts have their own controller, separate from the live posts above.
     */
    val scheduledPosts: LibraryScheduledPosts
    val latestPosts: LibraryLatestPosts
    // 热门会话
    val featuredPosts: LibraryFeaturedPosts
    // 热门用户
    val featuredUsers: LibraryFeaturedUsers
    /**
     * Followed users are held apart from the featured and recommended user lists.
     */
    val followedUsers: LibraryFollowedUsers
    // 收藏会话
    val favoritePosts: LibraryFavoritePosts
    // 用户会话
    val userPosts: LibraryUserPosts
    // 用户详情
    val userDetails: LibraryUserDetails
    // 会话详情
    val postDetails: LibraryPostDetails
    // 会话转录
    val transcripts: LibraryPostTranscripts
    // 推荐用户
    val recommendedUsers: LibraryRecommendedUsers
    // 电台
    val radios: LibraryRadios
    // 搜索会话
    val searchPosts: LibrarySearchPosts
    // 搜索用户
    val searchUsers: LibrarySearchUsers
    // 最近搜索
    val recentSearchUsers: LibraryRecentSearchUsers
    // 下载会话
    val downloads: LibraryDownloads
    // 用户列表
    val allUsers: LibraryAllUsers
    // 频道列表
    val networkChannels: LibraryNetworkChannels
    // 分类列表
    val categories: LibraryCategories
    val notificationSettings: LibraryNotificationSettings
    val categoryUsers: LibraryCategoryUsers
    // 分类会话
    val categoryPosts: LibraryCategoryPosts

    /**
     * All three lifecycle methods suspend, so they run inside a coroutine; the interface itself
     * fixes no order among them.
     */
    suspend fun initialize()
    suspend fun launch()
    suspend fun reset()

    /**
     * Keyed by networkId; a null channelId is allowed, and getSavedNetworkChannel returns a
     * nullable value, so callers must handle the case of no saved channel.
     */
    fun saveNetworkChannel(networkId: String, channelId: String?)
    fun getSavedNetworkChannel(networkId: String): String?

    suspend fun checkPostAvailable(postId: String): Result<Unit>
    /**
     * Returns Result<Unit>, so it signals only success or failure; a caller needing the new like
     * state must read it from another source.
     */
    suspend fun togglePostLike(postId: String): Result<Unit>
    suspend fun togglePostRemind(postId: String): Result<Unit>
    /**
     * Unlike the post toggles, succeeds with a User value rather than Unit.
     */
    suspend fun toggleUserFollow(userId: String): Result<User>
    suspend fun toggleUserNotifications(userId: String): Result<User>
}
