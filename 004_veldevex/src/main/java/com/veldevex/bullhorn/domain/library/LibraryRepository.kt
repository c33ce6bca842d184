/*
 * Defines the library contract. It exposes twenty-one controller objects, typed from the data
 * layer's library controllers package, covering posts, users, search, downloads, channels and
 * notification settings, plus repository-wide suspend steps. The availability and toggle calls
 * wrap their outcome in Kotlin's Result, so callers inspect success or failure on the returned
 * value. The user toggles yield a User on success. A per-network channel id has paired save and
 * get calls, and both the saved id and the returned id may be null.
 */
package com.veldevex.bullhorn.domain.library

import com.veldevex.bullhorn.data.repository.library.controllers.LibraryAllUsers
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryCategoryPosts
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

/**
 * Each val is a separate controller, and implementations must supply all of them, since Kotlin
 * interface properties without bodies are abstract.
 */
interface LibraryRepository {
  val livePosts: LibraryLivePosts
  val scheduledPosts: LibraryScheduledPosts
  val latestPosts: LibraryLatestPosts
  val featuredPosts: LibraryFeaturedPosts
  val featuredUsers: LibraryFeaturedUsers
  val followedUsers: LibraryFollowedUsers
  val favoritePosts: LibraryFavoritePosts
  val userPosts: LibraryUserPosts
  val userDetails: LibraryUserDetails
  val postDetails: LibraryPostDetails
  val transcripts: LibraryPostTranscripts
  val recommendedUsers: LibraryRecommendedUsers
  val radios: LibraryRadios
  val searchPosts: LibrarySearchPosts
  val searchUsers: LibrarySearchUsers
  val recentSearchUsers: LibraryRecentSearchUsers
  val downloads: LibraryDownloads
  val allUsers: LibraryAllUsers
  val networkChannels: LibraryNetworkChannels
  val notificationSettings: LibraryNotificationSettings
  val categoryPosts: LibraryCategoryPosts

  /**
   * initialize, launch and reset are suspend functions, so they must be called from a coroutine or
   * another suspend function.
   */
  suspend fun initialize()
  suspend fun launch()
  suspend fun reset()
  fun saveNetworkChannel(networkId: String, channelId: String?)
  fun getSavedNetworkChannel(networkId: String): String?
  suspend fun checkPostAvailable(postId: String): Result<Unit>
  suspend fun togglePostLike(postId: String): Result<Unit>
  suspend fun togglePostRemind(postId: String): Result<Unit>
  /**
   * Unlike the post toggles, the user toggles return Result<User>, giving callers a User object
   * when the call succeeds.
   */
  suspend fun toggleUserFollow(userId: String): Result<User>
  suspend fun toggleUserNotifications(userId: String): Result<User>
}
