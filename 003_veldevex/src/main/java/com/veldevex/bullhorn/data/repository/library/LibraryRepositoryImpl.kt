/*
 * Builds the library layer as one controller object per list or detail view, each given the domain
 * repository it reads from plus either the shared local storage or the paging database source, and
 * exposes them as properties. The lifecycle calls run in sequence: initialize starts the four
 * underlying repositories, launch refreshes automatic downloads, and reset clears the per-account
 * lists before refreshing downloads again. The post and user actions forward to their repository
 * and, for likes and follows, refresh the matching list only after a successful result.
 */
package com.veldevex.bullhorn.data.repository.library

import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryAllUsers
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
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

/**
 * settingsRepository and pagingDbDataSource are plain constructor parameters, so only the property
 * initializers below can use them; the other dependencies are kept as fields for the methods.
 */
class LibraryRepositoryImpl(
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val radioRepository: RadioRepository,
    private val downloadRepository: DownloadRepository,
    settingsRepository: SettingsRepository,
    pagingDbDataSource: PagingDbDataSource,
    private val appLocalStorage: AppLocalStorage,
) : LibraryRepository {

    /**
     * Every controller is created when this class is constructed, and they all share the same
     * repository and appLocalStorage instances, so state written through one controller's storage
     * is visible to the others.
     */
    override val livePosts = LibraryLivePosts(postRepository, appLocalStorage)
    override val scheduledPosts = LibraryScheduledPosts(postRepository, appLocalStorage)
    override val latestPosts = LibraryLatestPosts(postRepository, appLocalStorage)
    override val featuredPosts = LibraryFeaturedPosts(postRepository, appLocalStorage)
    override val featuredUsers = LibraryFeaturedUsers(userRepository, appLocalStorage)
    override val followedUsers = LibraryFollowedUsers(userRepository, appLocalStorage)
    override val favoritePosts = LibraryFavoritePosts(postRepository, appLocalStorage)
    /**
     * userPosts, searchPosts and searchUsers are the only controllers built with
     * pagingDbDataSource instead of appLocalStorage.
     */
    override val userPosts = LibraryUserPosts(postRepository, pagingDbDataSource)
    override val userDetails = LibraryUserDetails(userRepository)
    override val postDetails = LibraryPostDetails(postRepository)
    override val transcripts = LibraryPostTranscripts(postRepository, appLocalStorage)
    override val recommendedUsers = LibraryRecommendedUsers(userRepository, appLocalStorage)
    override val radios = LibraryRadios(radioRepository, appLocalStorage)
    override val searchPosts = LibrarySearchPosts(postRepository, pagingDbDataSource)
    override val searchUsers = LibrarySearchUsers(userRepository, pagingDbDataSource)
    override val recentSearchUsers = LibraryRecentSearchUsers(userRepository, appLocalStorage)
    /**
     * downloads is the only controller that combines three repositories: downloads, users and
     * posts.
     */
    override val downloads = LibraryDownloads(downloadRepository, userRepository, postRepository)
    override val allUsers = LibraryAllUsers(userRepository, appLocalStorage)
    override val networkChannels = LibraryNetworkChannels(userRepository, appLocalStorage)
    override val notificationSettings = LibraryNotificationSettings(settingsRepository)

    /**
     * The repositories are started one after another in this order: users, posts, radios,
     * downloads. If one call throws, the ones after it are not started.
     */
    override suspend fun initialize() {
        userRepository.initialize()
        postRepository.initialize()
        radioRepository.initialize()
        downloadRepository.initialize()
    }

    /**
     * Only refreshes automatic downloads; it does not call initialize itself.
     */
    override suspend fun launch() {
        downloads.refreshAutoDownloads()
    }

    /**
     * Clears just the live, scheduled, followed and favorite lists; latest, featured, recommended
     * and the other controllers keep their contents.
     */
    override suspend fun reset() {
        livePosts.clearAndReset()
        scheduledPosts.clearAndReset()
        followedUsers.clearAndReset()
        favoritePosts.clearAndReset()

        // Runs after the lists are cleared, so the automatic downloads are recomputed against the
        // reset state.
        downloads.refreshAutoDownloads()
    }

    /**************************** Network Channel ************************************************************************************/

    override fun saveNetworkChannel(networkId: String, channelId: String?) {
        // A null channelId is passed through unchanged; values are keyed by networkId, so saving
        // again for the same network replaces the earlier value.
        appLocalStorage.common.updateNetworkChannel(networkId, channelId)
    }

    override fun getSavedNetworkChannel(networkId: String): String? {
        return appLocalStorage.common.getNetworkChannel(networkId)
    }

    /******************************************** POSTS *****************************************************************************/

    override suspend fun checkPostAvailable(postId: String): Result<Unit> {
        return postRepository.checkPostAvailable(postId)
    }

    /**
     * Refreshes favoritePosts only when the toggle succeeds, so the favorites list follows the new
     * like state; on failure the result is returned untouched and the list is left alone.
     */
    override suspend fun togglePostLike(postId: String): Result<Unit> {
        val result = postRepository.togglePostLike(postId)
        if (result.isSuccess) {
            favoritePosts.refresh()
        }

        return result
    }

    /**
     * Unlike the like toggle, no list is refreshed here, not even scheduledPosts.
     */
    override suspend fun togglePostRemind(postId: String): Result<Unit> {
        return postRepository.togglePostRemind(postId)
    }

    /******************************************** USERS *****************************************************************************/

    override suspend fun toggleUserFollow(userId: String): Result<User> {
        // Same pattern as togglePostLike: followedUsers is refreshed only after a successful
        // toggle, and the User result is returned either way.
        val result = userRepository.toggleUserFollow(userId)
        if (result.isSuccess) {
            followedUsers.refresh()
        }

        return result
    }

    /**
     * No list is refreshed after this toggle, whether or not it succeeds.
     */
    override suspend fun toggleUserNotifications(userId: String): Result<User> {
        return userRepository.toggleUserNotifications(userId)
    }
}
