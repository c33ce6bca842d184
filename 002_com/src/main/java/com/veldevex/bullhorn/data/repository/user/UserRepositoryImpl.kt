/*
 * Keeps three in-memory lists (users, network channels and categories), each mirrored by a
 * LiveData that receives a fresh copy after every change. Network loads run on the IO dispatcher
 * and are mapped to domain objects, with each user mapped from the copy already held. The results
 * are merged into the lists by id on the main thread and written to the local database on the
 * default dispatcher. Until initialize or a load has filled the lists, getUser and
 * getNetworkChannel find nothing, because they read memory only. The toggle methods change the
 * user locally first, report it to the tracker, then call the server, and restore the earlier user
 * if that call fails.
 */
package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.app.user.mapper.toDatabase
import com.veldevex.bullhorn.data.database.app.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.user.model.UserCategoryDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserNetworkChannelDto
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.image.ImageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Network calls run on ioDispatcher, while database reads and writes run on defaultDispatcher.
 * Every in-memory change and LiveData update goes through Dispatchers.Main.immediate, which is
 * fixed here rather than injected.
 */
class UserRepositoryImpl(
	private val application: BullhornApplication,

	private val userDbDataSource: UserDbDataSource,
	private val userNetDataSource: UserNetDataSource,
	private val settingsNetDataSource: SettingsNetDataSource,

	private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
	private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UserRepository {
	/**
	 * The single source for getUser. It is only changed inside main-thread blocks, and observers
	 * receive toList() copies so they never hold this mutable list.
	 */
	private var _users: MutableList<User> = mutableListOf()
	/**
	 * Starts out holding the mutable list itself; every value set later is a separate copy.
	 */
	private val _usersLiveData: MutableLiveData<List<User>> = MutableLiveData(_users)

	private var _networkChannels: MutableList<UserNetworkChannel> = mutableListOf()
	private val _networkChannelsLiveData: MutableLiveData<List<UserNetworkChannel>> = MutableLiveData(_networkChannels)

	private var _categories: MutableList<UserCategory> = mutableListOf()
	private val _categoriesLiveData: MutableLiveData<List<UserCategory>> = MutableLiveData(_categories)

	override val usersLiveData: LiveData<List<User>> get() = _usersLiveData

	override val networkChannelsLiveData: LiveData<List<UserNetworkChannel>> get() = _networkChannelsLiveData

	override val categoriesLiveData: LiveData<List<UserCategory>> get() = _categoriesLiveData

	/**
	 * The three database reads run one after another on the default dispatcher. All three lists
	 * and LiveData values are then filled in a single main-thread block, so observers get them
	 * together. addAll appends, so entries already in memory are not merged by id at this point.
	 */
	override suspend fun initialize() {
		// Get current users
		val users = withContext(defaultDispatcher) {
			userDbDataSource.getUsers().map { it.toDomain() }
		}

		val networkChannels = withContext(defaultDispatcher) {
			userDbDataSource.getNetworkChannels().map { it.toDomain() }
		}

		val categories = withContext(defaultDispatcher) {
			userDbDataSource.getCategories().map { it.toDomain() }
		}

		// LiveData.value may only be set on the main thread; immediate skips a re-dispatch when
		// the caller is already there.
		withContext(Dispatchers.Main.immediate) {
			_users.addAll(users)
			_networkChannels.addAll(networkChannels)
			_categories.addAll(categories)

			_usersLiveData.value = _users.toList()
			_networkChannelsLiveData.value = _networkChannels.toList()
			_categoriesLiveData.value = _categories.toList()
		}
	}

	/**
	 * Linear scan of the in-memory list; returns null for an unknown id and does not fall back to
	 * the database.
	 */
	override fun getUser(userId: String): User? {
		return _users.firstOrNull { user ->
			user.id == userId
		}
	}

	override fun getNetworkChannel(channelId: String): UserNetworkChannel? {
		return _networkChannels.firstOrNull { channel ->
			channel.id == channelId
		}
	}


    /**
     * Updates users
     */
    override suspend fun updatePostUsers(users: List<PostUserDto>) {
        // Each post user is mapped with the currently held user of the same id passed as oldUser,
        // and its picture is cached. The whole list is then merged into memory and written to the
        // database in one step.
        users.map {
            val user = it.toDomain(oldUser = getUser(it.id))
            cacheUserPictures(user = user)
            user
        }.let {
            updateUsers(users = it)
            cacheUsers(users = it)
        }
    }

    /**
     * Maps with isProfile = true, unlike the other loads. Any exception from the request, the
     * mapping or the database write ends up in the returned failure instead of being thrown.
     */
    override suspend fun loadUserProfile(
        userId: String,
        openContext: PageOpenContext
    ): Result<Unit> =
        kotlin.runCatching {
            val userDto = withContext(ioDispatcher) {
                userNetDataSource.loadUserProfile(
                    userId = userId,
                    context = openContext.toDto(),
                )
            }

            val user = mapAndUpdateUser(
                userDto = userDto,
                isProfile = true,
            )

            cacheUsers(
                users = listOf(element = user),
            )
        }

    /**
     * Returns the mapped user after it has been merged into memory and stored in the database.
     */
    override suspend fun loadUserByUsername(username: String): Result<User> =
        kotlin.runCatching {
            val userDto = withContext(ioDispatcher) {
                userNetDataSource.loadUserByUsername(username = username)
            }

            val user = mapAndUpdateUser(
                userDto = userDto,
            )

            cacheUsers(
                users = listOf(element = user),
            )

            user
        }


    /**
     * handleUsersResult maps, merges and stores the users, so the caller gets only their ids and
     * reads the objects via getUser or usersLiveData.
     */
    override suspend fun loadRecommendedUsers(userId: String): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadRecommendedUsers(userId)
            }.let { users ->
                handleUsersResult(users)
            }
        }
    }

    /**
     * Requests only a single page of featured users, built by PageLoadParams.singlePage().
     */
    override suspend fun loadNetworkFeaturedUsers(
        networkId: String
    ): Result<List<String>> {
        return runCatching {
            withContext(ioDispatcher) {
                userNetDataSource.loadNetworkFeaturedUsers(
                    networkId = networkId,
                    pageParams = PageLoadParams.singlePage()
                )
            }.let { users ->
                handleUsersResult(users)
            }
        }
    }


    override suspend fun loadNetworkAllUsers(networkId: String): Result<List<String>> {
        return runCatching {
            // Load data in Io.
            val result = withContext(ioDispatcher) {
                userNetDataSource.loadNetworkAllUsers(networkId)
            }

            // Handle results back in the caller's context.
            handleUsersResult(result)
        }
    }

    /**
     * The paging meta from the server is passed through unchanged; only the user list is reduced
     * to ids.
     */
    override suspend fun loadNetworkUsers(
        networkId: String,
        pageParams: PageQueryLoadParams
    ): Result<MetaResult<List<String>>> {
        return runCatching {
            // Load data in Io.
            val metaResult = withContext(ioDispatcher) {
                userNetDataSource.loadNetworkUsers(networkId, pageParams)
            }

            // Handle results back in the caller's context.
            handleUsersMetaResult(metaResult)
        }
    }


    override suspend fun loadCategoryUsers(
        networkId: String,
        categoryId: String
    ): Result<List<String>> {

        return runCatching {

            val users = withContext(ioDispatcher) {
                userNetDataSource.loadCategoryUsers(networkId, categoryId)
            }

            handleUsersResult(users)
        }
    }

    /**
     * Recent searches come back as users and are stored like any other user list, so the returned
     * ids can be resolved through getUser.
     */
    override suspend fun loadRecentSearches(
        networkId: String,
        pageParams: PageLoadParams
    ): Result<MetaResult<List<String>>> {

        return runCatching {

            val result = withContext(ioDispatcher) {
                userNetDataSource.loadRecentSearches(networkId, pageParams)
            }

            handleUsersMetaResult(result)
        }
    }


    /**
     * Channels are merged into _networkChannels and written to the database; only their ids are
     * returned.
     */
    override suspend fun loadNetworkChannels(networkId: String): Result<List<String>> = runCatching {
        val channels = withContext(ioDispatcher) {
            userNetDataSource.loadNetworkChannels(networkId)
        }
        handleNetworkChannelsResult(channels)
    }

    /**
     * Categories follow the same path as channels, through handleCategoriesResult.
     */
    override suspend fun loadCategories(networkId: String): Result<List<String>> {
        return runCatching {
            val categories = withContext(ioDispatcher) {
                userNetDataSource.loadCategories(networkId)
            }
            handleCategoriesResult(categories)
        }
    }


    /**
     * For example, maxSize 5 sends one request with PageLoadParams(1, 5) and drops the paging
     * meta. A maxSize of 0 or -3 calls loadAllFollowedUsers instead. In both cases the users are
     * stored and their ids returned.
     */
    override suspend fun loadFollowedUsers(maxSize: Int): Result<List<String>> {
        return runCatching {
            val userIds: List<String>

            if (maxSize > 0) {
                val users = withContext(ioDispatcher) { userNetDataSource.loadFollowedUsers(PageLoadParams(1, maxSize)) }.let { handleUsersMetaResult(it) }
                userIds = users.data
            } else {
                // A non-positive size loads every followed user
                userIds = withContext(ioDispatcher) { userNetDataSource.loadAllFollowedUsers() }.let { handleUsersResult(it) }
            }

            userIds
        }
    }

    override suspend fun toggleUserFollow(userId: String): Result<User> {
        // An unknown id fails at once with a plain RuntimeException; nothing is tracked or sent.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val wasFollowed = user.isFollowed
        // The flipped copy is published before the request, so observers see the new follow state
        // straight away.
        val newUser = user.copy(isFollowed = !wasFollowed)
        updateUser(newUser)

        // The banner is chosen from the state before the toggle, and the tracked data is the
        // unchanged user.
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = if (wasFollowed) TrackEventBanner.UnfollowPodcast else TrackEventBanner.FollowPodcast,
            data = Tracker.toTracker(user)
        )

        val result = runCatching {
            withContext(ioDispatcher) {
                if (wasFollowed) {
                    userNetDataSource.unfollowUser(userId)
                } else {
                    userNetDataSource.followUser(userId)
                }
            }
        }
        // On failure the stored user goes back to the copy taken before the toggle. On success the
        // server's UserDto replaces the local guess. That mapping runs outside runCatching, so an
        // exception there reaches the caller.
        if (result.isFailure) {
            // Roll the local state back to the user as it was before the toggle
            updateUser(user)
            // isFailure guarantees that exceptionOrNull returns a non-null exception here.
            return Result.failure(convertExceptionToDataError(result.exceptionOrNull()!!))
        } else {
            return Result.success(mapAndUpdateUser(result.getOrThrow(), false))
        }
    }


    /**
     * Uses the same local-first pattern as toggleUserFollow, with a try/catch instead of
     * runCatching. The user passed to the tracker still holds the old notificationsEnabled value.
     */
    override suspend fun toggleUserNotifications(userId: String): Result<User> {
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val currentState = user.notificationsEnabled
        updateUser(user.copy(notificationsEnabled = currentState.not()))
        // track new state {do opposite of current state}
        (if (currentState) TrackEventBanner.DisablePodcastNotifications else TrackEventBanner.EnablePodcastNotifications).also {
            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                banner = it,
                data = Tracker.toTracker(user)
            )
        }
        // Any Throwable from the settings call is caught and turned into a DataError after the
        // local state is restored.
        val userDto = try {
            withContext(ioDispatcher) {
                toggleUserNotificationsOnIo(currentState, userId)
            }
        } catch (e: Throwable) {
            // restore the previous local state when the remote update fails
            updateUser(user)
            return Result.failure(exception = convertExceptionToDataError(e))
        }
        return Result.success(mapAndUpdateUser(userDto, false))
    }

    /**
     * Uses the same flow as toggleUserNotifications, applied to the autoDownload flag.
     */
    override suspend fun toggleUserAutoDownload(userId: String): Result<User> {
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val currentState = user.autoDownload
        updateUser(user.copy(autoDownload = currentState.not()))
        // track new state {do opposite of current state}
        (if (currentState) TrackEventBanner.DisablePodcastAutoDownload else TrackEventBanner.EnablePodcastAutoDownload).also {
            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                banner = it,
                data = Tracker.toTracker(user)
            )
        }
        val userDto = try {
            withContext(ioDispatcher) {
                toggleUserAutoDownloadOnIo(currentState, userId)
            }
        } catch (e: Throwable) {
            // restore the previous local state when the remote update fails
            updateUser(user)
            return Result.failure(exception = convertExceptionToDataError(e))
        }
        return Result.success(mapAndUpdateUser(userDto, false))
    }



    /**
     * Passes the server count through without touching any in-memory state.
     */
    override suspend fun loadNewEpisodesCount(): Result<Int> = runCatching {
        withContext(ioDispatcher) {
            userNetDataSource.loadNewEpisodesCount()
        }
    }

    /**
     * Only the remote call is made; no local list or LiveData is reset here.
     */
    override suspend fun clearCounters(): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            userNetDataSource.clearCounters()
        }
    }

    // Sends the opposite of the current state: enabled ones are disabled and the other way round.
    private suspend fun toggleUserNotificationsOnIo(currentState: Boolean, userId: String): UserDto =
        if (currentState) settingsNetDataSource.disableUserNotifications(userId)
        else settingsNetDataSource.enableUserNotifications(userId)

    /**
     * For example, currentState true sends disableUserAutoDownload, and false sends
     * enableUserAutoDownload.
     */
    private suspend fun toggleUserAutoDownloadOnIo(currentState: Boolean, userId: String): UserDto =
        if (currentState) settingsNetDataSource.disableUserAutoDownload(userId)
        else settingsNetDataSource.enableUserAutoDownload(userId)

    /**
     * A ResponseError.ServerError whose code equals ResponseCode.Forbidden.code becomes
     * DataError.UserNotFound. Any other error, including a server error with a different code,
     * goes through DataError.from.
     */
    private fun convertExceptionToDataError(e: Throwable): DataError {
        return if ((e is ResponseError.ServerError) && (e.code == ResponseCode.Forbidden.code)) {
            DataError.UserNotFound
        } else {
            DataError.from(e)
        }
    }

    //Update repository for given user
    private suspend fun mapAndUpdateUser(userDto: UserDto, isProfile: Boolean = false): User =
        userDto.toDomain(getUser(userDto.id), isProfile).also {
            // The picture is cached before the user is published, so observers reacting to the
            // update can load the image.
            cacheUserPictures(it)
            updateUser(it)
        }

    //Update repository for given list of users
    private suspend fun mapAndUpdateListUsers(users: List<UserDto>): List<User> =
        users.map { userDto ->
            userDto.toDomain(getUser(userDto.id)).also {
                // Each user is mapped against the version already in memory, but the memory update
                // happens only once for the whole list.
                cacheUserPictures(it)
            }
        }.also {
            updateUsers(it)
        }


    private fun cacheUserPictures(user: User) {
        // Only the medium picture is cached; the other sizes are left alone.
        ImageUtils.cacheImage(application.context, user.picture.medium)
    }

    //Insert or replace given user in repository
    private suspend fun updateUser(user: User) = withContext(Dispatchers.Main.immediate) {
        // The lambda tells addOrReplace that two users match when their ids are equal.
        _users.addOrReplace(user) { x, y -> x.id == y.id }
        _usersLiveData.value = _users.toList()
    }

    //Insert or replace given list of users in repository
    private suspend fun updateUsers(users: List<User>) = withContext(Dispatchers.Main.immediate) {
        // Same id rule as updateUser, applied to the whole list in one main-thread block, so
        // observers get one update instead of one per user.
        _users.addOrReplace(users) { x, y -> x.id == y.id }
        _usersLiveData.value = _users.toList()
    }



    // region Basic Methods And Insta-Helpers

    private suspend fun handleUsersResult(users: List<UserDto>): List<String> {
        val userItems = mapAndUpdateListUsers(users)
        cacheUsers(userItems)

        // The ids are taken from the mapped users, in the same order as the server response.
        return userItems.map { it.id }
    }

    private suspend fun handleUsersMetaResult(metaResult: MetaResult<List<UserDto>>): MetaResult<List<String>> {
        val userItems = mapAndUpdateListUsers(metaResult.data)
        cacheUsers(userItems)

        // The ids come straight from the DTOs in metaResult.data, in their original order, and are
        // wrapped with the unchanged meta.
        return MetaResult(metaResult.meta, metaResult.data.map { it.id })
    }

    private suspend fun cacheUsers(users: List<User>) {
        withContext(defaultDispatcher) {
            // The database write runs on the default dispatcher, not on ioDispatcher.
            userDbDataSource.updateUsers(users.map { it.toDatabase() })
        }
    }

    private suspend fun handleNetworkChannelsResult(channels: List<UserNetworkChannelDto>): List<String> {
        val channelItems = mapAndUpdateNetworkChannels(channels)
        cacheNetworkChannels(channelItems)

        return channelItems.map { it.id }
    }

    private suspend fun mapAndUpdateNetworkChannels(channels: List<UserNetworkChannelDto>): List<UserNetworkChannel> {
        // Channels are mapped without a previous version, unlike users.
        val channelItems = channels.map { it.toDomain() }
        updateNetworkChannels(channelItems)

        return channelItems
    }

    private suspend fun updateNetworkChannels(channels: List<UserNetworkChannel>) {
        withContext(Dispatchers.Main.immediate) {
            // Channels with the same id replace the existing entry
            _networkChannels.addOrReplace(channels) { item1, item2 -> item1.id == item2.id }
            // Observers receive a copy of the merged list, not the mutable one.
            _networkChannelsLiveData.value = _networkChannels.toList()
        }
    }

    private suspend fun cacheNetworkChannels(channels: List<UserNetworkChannel>) {
        withContext(defaultDispatcher) {
            // Channels are stored only after the in-memory merge has completed.
            userDbDataSource.updateNetworkChannels(channels.map { it.toDatabase() })
        }
    }

    // endregion



    // Maps the categories, updates them in memory, stores them in the database and returns their ids.
    private suspend fun handleCategoriesResult(categories: List<UserCategoryDto>): List<String> {
        val categoryDomains = mapAndUpdateCategories(categories)
        cacheCategories(categoryDomains)
        return categoryDomains.map { it.id }
    }

    private suspend fun mapAndUpdateCategories(categories: List<UserCategoryDto>): List<UserCategory> {
        // The mapped list is published to memory before it is returned and handed to
        // cacheCategories.
        return categories.map { category -> category.toDomain() }.also { updateCategories(it) }
    }

    // Categories with the same id replace the stored ones; the live data gets a copy of the list.
    private suspend fun updateCategories(categories: List<UserCategory>) {
        withContext(Dispatchers.Main.immediate) {
            _categories.addOrReplace(categories) { toBeAdded, saved -> toBeAdded.id == saved.id }
            _categoriesLiveData.value = _categories.toList()
        }
    }

    private suspend fun cacheCategories(categories: List<UserCategory>) {
        withContext(defaultDispatcher) {
            // Converts every category to its database form and writes them in a single
            // updateCategories call.
            categories.map { category -> category.toDatabase() }
                .let { categoriesDb -> userDbDataSource.updateCategories(categoriesDb) }
        }
    }
}
