/*
 * Defines the contract through which the Auto layer loads posts, users, radios, categories,
 * network channels, search results and downloads, each returned as LiveData for callers to
 * observe. The loaders are suspend functions, and the feed-style ones also take a
 * LibraryRefreshListener. The find...ById methods are synchronous and return nullable values, so
 * callers must handle a missing item. Lifecycle hooks mark service connection changes and final
 * teardown.
 */
package com.veldevex.bullhorn.domain.auto

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.auto.model.AutoRadios
import com.veldevex.bullhorn.domain.auto.model.AutoUsers
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

interface AutoRepository {

    /**
     * Not suspending, so it can be observed straight away without starting a coroutine.
     */
    fun isLoggedLiveData(): LiveData<Boolean>

    /**
     * The listener is passed in with each request, so every feed has its own refresh callback
     * rather than one shared for the whole repository.
     */
    suspend fun getFeaturedPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts>
    suspend fun getLatestPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts>
    suspend fun getFavoritesPosts(refreshListener: LibraryRefreshListener): LiveData<AutoPosts>
    suspend fun getAllUsers(): LiveData<AutoUsers>
    suspend fun getFeaturedUsers(refreshListener: LibraryRefreshListener): LiveData<AutoUsers>
    suspend fun getFollowedUsers(refreshListener: LibraryRefreshListener): LiveData<AutoUsers>
    suspend fun getUserPosts(userId: String, refreshListener: LibraryRefreshListener): LiveData<AutoPosts>
    suspend fun getNetworkChannels(): LiveData<List<UserNetworkChannel>>
    suspend fun getCategories(): LiveData<List<UserCategory>>
    suspend fun getCategoryUsers(categoryId: String, refreshListener: LibraryRefreshListener): LiveData<AutoUsers>

    fun devSettingsLiveData(): LiveData<DevSettings>

    suspend fun getRadio(refreshListener: LibraryRefreshListener): LiveData<AutoRadios>

    /**
     * The query is nullable, so implementations must accept null as well as an empty string.
     */
    suspend fun getSearchPosts(query: String?): LiveData<AutoPosts>
    suspend fun getSearchUsers(query: String?): LiveData<AutoUsers>

    /**
     * Both the download category and the sort type are required, so callers always choose a filter
     * and an ordering.
     */
    suspend fun getDownloads(downloadCategory: DownloadCategory, sortType: DownloadSortType): LiveData<AutoPosts>

    /**
     * Returns null when no item matches the id.
     */
    fun findPostById(postId: String): Post?
    fun findRadioById(radioId: String): Radio?
    fun findNetworkChannelById(channelId: String): UserNetworkChannel?

    fun onServiceConnected()
    /**
     * Paired with onServiceConnected, which marks when a service link is made.
     */
    fun onServiceDisconnected()
    /**
     * Release point for the repository as a whole.
     */
    fun destroy()
}
