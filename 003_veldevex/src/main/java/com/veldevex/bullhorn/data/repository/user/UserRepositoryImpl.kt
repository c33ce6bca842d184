/*
 * Keeps an in-memory list of users in step with a local database and a network source, and
 * publishes that list through LiveData. initialize fills the list from the database. The
 * user-loading calls map network DTOs to domain users, merging each with any cached copy found by
 * id. They then cache pictures, replace entries by id, republish the list and mostly write the
 * users back to the database. The toggle methods change the cached user first, send the request,
 * and then either keep the server's user or restore the old copy. Network calls run on
 * ioDispatcher, database calls on defaultDispatcher, and failures come back as Result.
 */
package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.user.mapper.toDatabase
import com.veldevex.bullhorn.data.database.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.tracker.Tracker.toTracker
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.ImageUtils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val application: BullhornApplication,
    private val userDbDataSource: UserDbDataSource,
    private val userNetDataSource: UserNetDataSource,
    private val settingsNetDataSource: SettingsNetDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UserRepository {

    /**
     * The same mutable list instance is mutated in place and set as the LiveData value each time,
     * so observers always receive this one reference rather than a fresh copy.
     */
    private var _users = mutableListOf<User>()
    private val usersLiveData = MutableLiveData<List<User>>(_users)

    override fun getAllUsersLiveData(): LiveData<List<User>> {
        return usersLiveData
    }

    /**
     * The database read runs on defaultDispatcher, but the list update and the LiveData setValue
     * run back on the caller's context, and setValue must be called on the main thread. addAll
     * appends to whatever the list already holds.
     */
    override suspend fun initialize() {
        val users = withContext(defaultDispatcher) {
            userDbDataSource.getUsers()
        }
        _users.addAll(users.map { it.toDomain() })
        usersLiveData.value = _users
    }

    /**
     * This is a linear scan of the in-memory list only. It returns null for users that were never
     * loaded, which the toggle methods treat as an immediate failure.
     */
    override fun getUser(userId: String): User? {
        return _users.firstOrNull { it.id == userId }
    }

    override suspend fun updatePostUsers(users: List<PostUserDto>) {
        users
            .map {
                it.toDomain(getUser(it.id)).also { user -> cacheUserPictures(user) }
            }
            .also {
                updateUsers(it)
                // Updating memory before the database write means observers see the new users even
                // if the write is slow.
                cacheUsers(it)
            }
    }

    override suspend fun loadNetworkChannels(networkId: String): Result<List<UserNetworkChannel>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNetworkChannels(networkId)
            }.mapIndexed { index, channel ->
                channel.toDomain(index == 0)
                }
        }
    }

    override suspend fun loadFollowedUsers(maxSize: Int): Result<List<String>> {
        return runCatching {
            // A positive maxSize loads only the first page of that size, so maxSize 5 requests
            // PageLoadParams(1, 5). Zero or a negative value loads every followed user instead.
            // Both branches return only user ids.
            if (maxSize > 0) {
                val metaResult = withContext(ioDispatcher) {
                    userNetDataSource.loadFollowedUsers(PageLoadParams(1, maxSize))
                }
                handleUsersMetaResult(metaResult).data
            } else {
                withContext(ioDispatcher) {
                    userNetDataSource.loadAllFollowedUsers()
                }.let {
                    handleUsersResult(it)
                }
            }
        }
    }

    override suspend fun loadUserProfile(userId: String, openContext: PageOpenContext): Result<Unit> {
        return runCatching {
            val user = withContext(ioDispatcher) {
                userNetDataSource.loadUserProfile(userId, openContext.toDto())
            }
            // isProfile = true is the only place this flag is set. The mapped user is stored and
            // persisted, and the caller just gets Unit on success.
            mapAndUpdateUser(user, isProfile = true).also { cacheUsers(listOf(it)) }
            Unit
        }
    }

    override suspend fun loadUserByUsername(username: String): Result<User> {
        return runCatching {
            val user = withContext(ioDispatcher) {
                userNetDataSource.loadUserByUsername(username)
            }
            mapAndUpdateUser(user).also { cacheUsers(listOf(it)) }
        }
    }

    override suspend fun loadRecommendedUsers(userId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadRecommendedUsers(userId)
            }.let {
                handleUsersResult(it)
            }
        }
    }

    override suspend fun loadNetworkFeaturedUsers(networkId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNetworkFeaturedUsers(networkId, PageLoadParams.singlePage())
            }.let {
                handleUsersResult(it)
            }
        }
    }

    override suspend fun loadNetworkAllUsers(networkId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNetworkAllUsers(networkId)
            }.let {
                handleUsersResult(it)
            }
        }
    }

    /**
     * The paging meta from the response is passed through unchanged. Only the user list is reduced
     * to ids.
     */
    override suspend fun loadNetworkUsers(networkId: String, pageParams: PageQueryLoadParams): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNetworkUsers(networkId, pageParams)
            }.let {
                handleUsersMetaResult(it)
            }
        }
    }

    override suspend fun loadRecentSearches(networkId: String, pageParams: PageLoadParams): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadRecentSearches(networkId, pageParams)
            }.let {
                handleUsersMetaResult(it)
            }
        }
    }

    override suspend fun toggleUserFollow(userId: String): Result<User> {
        // An uncached user fails at once, before any state change, tracking or request.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val followed = user.isFollowed
        // Optimistic update, reverted below if the request fails
        updateUser(user.copy(isFollowed = !followed))
        // Tracking fires before the request with the pre-toggle value. For example, followed =
        // true records UnfollowPodcast, and the event is sent even if the request later fails.
        Tracker.trackUIEvent(
            TrackEventCategory.Explore,
            if (followed) TrackEventBanner.UnfollowPodcast else TrackEventBanner.FollowPodcast,
            owner = user.toTracker()
        )
        return runCatching {
            // On success the server's returned user replaces the optimistic copy in memory only;
            // it is not written to the database here. On failure the untouched original is put
            // back and the exception is converted.
            withContext(ioDispatcher) {
                if (followed) userNetDataSource.unfollowUser(userId)
                else userNetDataSource.followUser(userId)
            }
        }.fold(
            onSuccess = {
                Result.success(mapAndUpdateUser(it))
            },
            onFailure = {
                updateUser(user)
                Result.failure(convertExceptionToDataError(it))
            }
        )
    }

    override suspend fun toggleUserNotifications(userId: String): Result<User> {
        // This follows the same optimistic flow as toggleUserFollow, but it sends the new value
        // explicitly, !enabled, through the settings source instead of choosing between two
        // endpoints.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val enabled = user.notificationsEnabled
        // Optimistic update, reverted below if the request fails
        updateUser(user.copy(notificationsEnabled = !enabled))
        Tracker.trackUIEvent(
            TrackEventCategory.Explore,
            if (enabled) TrackEventBanner.DisablePodcastNotifications
            else TrackEventBanner.EnablePodcastNotifications,
            owner = user.toTracker()
        )
        return runCatching {
            withContext(ioDispatcher) {
                settingsNetDataSource.setUserNotifications(userId, !enabled)
            }
        }.fold(
            onSuccess = {
                Result.success(mapAndUpdateUser(it))
            },
            onFailure = {
                updateUser(user)
                Result.failure(convertExceptionToDataError(it))
            }
        )
    }

    override suspend fun toggleUserAutoDownload(userId: String): Result<User> {
        // This is the same pattern again for auto-download, with the new value !autoDownload sent
        // to the settings source.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val autoDownload = user.autoDownload
        // Optimistic update, reverted below if the request fails
        updateUser(user.copy(autoDownload = !autoDownload))
        Tracker.trackUIEvent(
            TrackEventCategory.Explore,
            if (autoDownload) TrackEventBanner.DisablePodcastAutoDownload
            else TrackEventBanner.EnablePodcastAutoDownload,
            owner = user.toTracker()
        )
        return runCatching {
            withContext(ioDispatcher) {
                settingsNetDataSource.setUserAutoDownload(userId, !autoDownload)
            }
        }.fold(
            onSuccess = {
                Result.success(mapAndUpdateUser(it))
            },
            onFailure = {
                updateUser(user)
                Result.failure(convertExceptionToDataError(it))
            }
        )
    }

    override suspend fun loadNewEpisodesCount(): Result<Int> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNewEpisodesCount()
            }
        }
    }

    override suspend fun clearCounters(): Result<Unit> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.clearCounters()
            }
        }
    }


    /**
     * A server error carrying the Forbidden code is reported as UserNotFound. Every other
     * throwable is handed to DataError.from.
     */
    private fun convertExceptionToDataError(e: Throwable): DataError {
        return if (e is ResponseError.ServerError && e.code == ResponseCode.Forbidden.code) DataError.UserNotFound else DataError.from(e)
    }

    /**
     * Pictures are cached and the list is updated, but nothing is persisted. Callers that need the
     * database call cacheUsers themselves.
     */
    private fun mapAndUpdateUser(user: UserDto, isProfile: Boolean = false): User {
        return user.toDomain(getUser(user.id), isProfile).also {
            cacheUserPictures(it)
            updateUser(it)
        }
    }

    /**
     * Each user is merged with its cached copy and its picture is cached, then the whole batch
     * goes through a single list update and a single LiveData emission.
     */
    private fun mapAndUpdateListUsers(users: List<UserDto>): List<User> {
        return users
            .map {
                it.toDomain(getUser(it.id)).also { user -> cacheUserPictures(user) }
            }
            .also {
                updateUsers(it)
            }
    }

    private fun cacheUserPictures(user: User) {
        // Users without a picture are skipped.
        user.picture?.let { ImageUtils.cacheUrl(application.context, it) }
    }

    private fun updateUser(user: User) {
        // The predicate matches entries by id, so an incoming user takes the place of the cached
        // one with the same id.
        _users.addOrReplace(user) { f, s ->  f.id == s.id }
        usersLiveData.value = _users
    }

    private fun updateUsers(users: List<User>) {
        _users.addOrReplace(users) { f, s ->  f.id == s.id }
        usersLiveData.value = _users
    }

    private suspend fun handleUsersResult(users: List<UserDto>): List<String> {
        // Callers get ids only. The full users are read back through getUser or the LiveData.
        return mapAndUpdateListUsers(users).also { cacheUsers(it) }.map { it.id }
    }

    private suspend fun handleUsersMetaResult(metaResult: MetaResult<List<UserDto>>): MetaResult<List<String>> {
        // The ids are taken from the original DTO list, so their order matches the response.
        return mapAndUpdateListUsers(metaResult.data).also { cacheUsers(it) }
            .let { MetaResult(metaResult.meta, metaResult.data.map { user -> user.id }) }
    }

    private suspend fun cacheUsers(users: List<User>) {
        // The database write runs on defaultDispatcher and suspends the caller until it completes.
        withContext(defaultDispatcher) {
            userDbDataSource.updateUsers(users.map { it.toDatabase() })
        }
    }

}
