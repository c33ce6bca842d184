/*
 * Builds the library-facing repository as a set of controller objects, one per data view such as
 * live, scheduled, latest, featured, favorite, search, category and download lists, each wired to
 * the post, user, radio, download or settings repository and to local storage or a paging database
 * source. Lifecycle calls fan out to these pieces: initialize starts the underlying repositories
 * and then the categories controller, launch refreshes auto downloads, and reset clears four
 * controllers before refreshing auto downloads again. Like and follow toggles go to the post or
 * user repository and refresh the matching controller only on success. Saved network channels go
 * through the common section of local storage.
 */
package com.veldevex.bullhorn.data.repository.library

import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.local.AppLocalStorage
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
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User

/** Parent Library repository. */
internal class LibraryRepositoryImpl(
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val radioRepository: RadioRepository,
    private val downloadRepository: DownloadRepository,
    settingsRepository: SettingsRepository,
    pagingDbDataSource: PagingDbDataSource,
    private val appLocalStorage: AppLocalStorage,
) : LibraryRepository {

    /**
     * Every controller is created once, when this repository is constructed, and is exposed as a
     * property, so callers share one instance per view for the lifetime of this object.
     */
    override val livePosts = LibraryLivePosts(postRepository, appLocalStorage)
    override val scheduledPosts = LibraryScheduledPosts(postRepository, appLocalStorage)
    override val latestPosts = LibraryLatestPosts(postRepository, appLocalStorage)
    override val featuredPosts = LibraryFeaturedPosts(postRepository, appLocalStorage)
    override val featuredUsers = LibraryFeaturedUsers(userRepository, appLocalStorage)
    override val followedUsers = LibraryFollowedUsers(userRepository, appLocalStorage)
    override val favoritePosts = LibraryFavoritePosts(postRepository, appLocalStorage)
    /**
     * User posts and both search controllers get the paging database source, while most of the
     * other list controllers get local storage instead.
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
     * Downloads is the only controller that combines the download, user, post and settings
     * repositories.
     */
    override val downloads =
        LibraryDownloads(downloadRepository, userRepository, postRepository, settingsRepository)
    override val allUsers = LibraryAllUsers(userRepository, appLocalStorage)
    override val networkChannels = LibraryNetworkChannels(userRepository, appLocalStorage)
    override val categories = LibraryCategories(userRepository, appLocalStorage)
    override val notificationSettings = LibraryNotificationSettings(settingsRepository)
    override val categoryUsers = LibraryCategoryUsers(userRepository, appLocalStorage)
    override val categoryPosts = LibraryCategoryPosts(postRepository)

    /**
     * The four repositories start first, and categories starts last, after the user repository it
     * was built on.
     */
    override suspend fun initialize() {
        userRepository.initialize()
        postRepository.initialize()
        radioRepository.initialize()
        downloadRepository.initialize()
        categories.initialize()
    }

    /**
     * Launch does no initialization of its own, so it is expected to follow initialize.
     */
    override suspend fun launch() {
        downloads.refreshAutoDownloads()
    }

    /**
     * Only the live, scheduled, followed and favorite controllers are cleared here, and the other
     * controllers keep their state. Auto downloads are refreshed last, after those lists are
     * reset.
     */
    override suspend fun reset() {
        livePosts.clearAndReset()
        scheduledPosts.clearAndReset()
        followedUsers.clearAndReset()
        favoritePosts.clearAndReset()
        downloads.refreshAutoDownloads()
    }

    /**
     * A null channel id is passed to storage unchanged, and what storage does with it is decided
     * there.
     */
    override fun saveNetworkChannel(networkId: String, channelId: String?) {
        appLocalStorage.common.updateNetworkChannel(networkId, channelId)
    }

    /**
     * Returns null whenever storage has nothing for this network id.
     */
    override fun getSavedNetworkChannel(networkId: String): String? {
        return appLocalStorage.common.getNetworkChannel(networkId)
    }

    /**
     * The result comes straight from the post repository, with no controller refreshed.
     */
    override suspend fun checkPostAvailable(postId: String): Result<Unit> {
        return postRepository.checkPostAvailable(postId)
    }

    /**
     * Because onSuccess returns the same Result, the caller gets the toggle outcome unchanged. A
     * failure skips the favorites refresh.
     */
    override suspend fun togglePostLike(postId: String): Result<Unit> {
        return postRepository.togglePostLike(postId).onSuccess {
            // Refresh favorite posts
            favoritePosts.refresh()
        }
    }

    /**
     * No controller is refreshed afterwards, including scheduledPosts.
     */
    override suspend fun togglePostRemind(postId: String): Result<Unit> {
        return postRepository.togglePostRemind(postId)
    }

    /**
     * The followed users refresh runs only after a successful toggle, and the updated User is
     * still returned to the caller.
     */
    override suspend fun toggleUserFollow(userId: String): Result<User> {
        return userRepository.toggleUserFollow(userId).onSuccess {
            // Refresh followed users
            followedUsers.refresh()
        }
    }

    /**
     * Unlike the follow toggle, this never refreshes followedUsers or any other controller.
     */
    override suspend fun toggleUserNotifications(userId: String): Result<User> {
        return userRepository.toggleUserNotifications(userId)
    }
}
