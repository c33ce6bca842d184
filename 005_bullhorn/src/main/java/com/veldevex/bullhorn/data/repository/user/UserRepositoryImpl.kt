/*
 * Keeps an in-memory list of users that mirrors the local database and publishes it through
 * LiveData. The list is filled from the database once, and each network load is then merged into
 * it. For each load, the network call runs on the IO dispatcher and its results are mapped to
 * domain users. They are merged by id into the shared list, republished to observers, and then
 * written to the database on the default dispatcher. Load methods return only user ids wrapped in
 * Result, so callers read full users through the LiveData lookups.
 */
package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.user.mapper.toDatabase
import com.veldevex.bullhorn.data.database.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.addOrReplace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UserRepositoryImpl(
    private val application: BullhornApplication,
    private val userDbDataSource: UserDbDataSource,
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : UserRepository {
    /**
     * Shared state for every read and update; getUser finds nothing until initialize has filled
     * it.
     */
    private var _users = mutableListOf<User>()
    /**
     * Holds the same list instance as _users, so each republish hands observers that one mutated
     * list object.
     */
    private val usersLiveData = MutableLiveData<List<User>>(_users)
    override val allUsersLiveData: LiveData<List<User>>
        get() = usersLiveData

    override suspend fun initialize() {
        _users.addAll(withContext(defaultDispatcher) { userDbDataSource.getUsers() }.map { it.toDomain() })
        // setValue must run on the main thread, so initialize and the load methods have to be
        // called from a main-thread coroutine; only database and network work is moved off it.
        usersLiveData.value = _users
    }

    override fun getUser(userId: String): User? = _users.find { it.id == userId }

    /**
     * A null userId matches no user whose id is set, so the mapped value is then null.
     */
    override fun getUserLiveData(userId: String?): LiveData<User?> =
        Transformations.map(usersLiveData) { it.find { it.id == userId } }

    /**
     * Output follows the order of userIds and drops unknown ids, e.g. [a, x, b] with x missing
     * gives [userA, userB].
     */
    override fun getUsersLiveData(userIds: List<String>): LiveData<List<User>> =
        Transformations.map(usersLiveData) { allUsers ->
            userIds.mapNotNull { userId -> allUsers.find { it.id == userId } }
        }

    private suspend fun cacheUsers(users: List<User>) {
        userDbDataSource.updateUsers(users.map { it.toDatabase() })
    }

    /**
     * Any failure in the network call, the mapping or the database write comes back as a failed
     * Result instead of being thrown.
     */
    override suspend fun loadUserProfile(userId: String) = runCatching {
        val user = withContext(ioDispatcher) {
            userNetDataSource.loadUserProfile(userId)
                .toDomain()
        }
        // The in-memory list is updated before the database write, so observers see the new
        // profile even if caching then fails.
        val mappedUser = mapAndUpdateUserProfile(user)
        withContext(defaultDispatcher) {
            cacheUsers(listOf(mappedUser))
        }
    }

    override suspend fun loadRecommendedUsers(userId: String): Result<List<String>> = runCatching {
        val users = withContext(ioDispatcher) {
            userNetDataSource.loadRecommendedUsers(userId)
                .map { it.toDomain() }
        }
        handleUsersResult(users = users)
    }

    override suspend fun loadNetworkFeaturedUsers(networkId: String) = runCatching {
        val users = withContext(ioDispatcher) {
            // Always requests page 1.
            userNetDataSource.loadNetworkFeaturedUsers(networkId, 1)
                .map { it.toDomain() }
        }
        handleUsersResult(users = users)
    }

    override suspend fun loadNetworkUsers(
        networkId: String,
        pageIndex: Int,
        query: String,
    ): Result<MetaResult<List<String>>> = runCatching {
        val result = withContext(ioDispatcher) {
            userNetDataSource.loadNetworkUsers(
                networkId = networkId,
                pageIndex = pageIndex,
                query = query,
            ).run {
                MetaResult(
                    meta = meta,
                    data = data.map { it.toDomain() }
                )
            }
        }
        handleUsersMetaResult(metaResult = result)
    }

    private fun mapAndUpdateUserProfile(user: User): User {
        // Passes the picture URL to ImageUtils.cacheUrl before the user is stored.
        user.profilePicture?.let { ImageUtils.cacheUrl(application = application.context, url = it) }
        return user.copy(isProfileLoaded = true).also { updateUser(it) }
    }

    private fun updateUser(user: User) {
        // Users are matched by id
        _users.addOrReplace(user) { first, second -> first.id == second.id }
        usersLiveData.value = _users
    }

    private fun mapAndUpdateListUsers(users: List<User>): List<User> =
        users.map { user ->
            user.profilePicture?.let { ImageUtils.cacheUrl(application.context, it) }
            // Keeps website, ratings and isProfileLoaded from the already-known user, so a list
            // load does not overwrite what loadUserProfile stored.
            val currentUser = _users.find { it.id == user.id }
            if (currentUser != null)
                user.copy(
                    website = currentUser.website,
                    ratingCount = currentUser.ratingCount,
                    ratingValue = currentUser.ratingValue,
                    isProfileLoaded = currentUser.isProfileLoaded,
                )
            else
                user
        }.also { updateUsers(it) }

    private fun updateUsers(users: List<User>) {
        // Users are matched by id
        _users.addOrReplace(users) { first, second -> first.id == second.id }
        usersLiveData.value = _users
    }

    private suspend fun handleUsersResult(users: List<User>): List<String> {
        val mappedUsers = mapAndUpdateListUsers(users)
        withContext(defaultDispatcher) {
            cacheUsers(mappedUsers)
        }
        // Ids come back in the same order as the network results.
        return mappedUsers.map { it.id }
    }

    private suspend fun handleUsersMetaResult(metaResult: MetaResult<List<User>>): MetaResult<List<String>> {
        val mappedUsers = mapAndUpdateListUsers(metaResult.data)
        withContext(defaultDispatcher) {
            cacheUsers(mappedUsers)
        }
        return MetaResult(
            meta = metaResult.meta,
            data = metaResult.data.map { it.id }
        )
    }
}
