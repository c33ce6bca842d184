package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.image.ImageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    application: BullhornApplication,
    private val userNetDataSource: UserNetDataSource
) : UserRepository {

    private val application = application

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private var _users = mutableListOf<User>()
    private val _usersLiveData = MutableLiveData<List<User>>()

    /**
     * Failures come back as a failed Result instead of being thrown.
     */
    override suspend fun loadNewEpisodesCount(): Result<Int> = runCatching {
        withContext(ioDispatcher) {
            userNetDataSource.loadNewEpisodesCount()
        }
    }

    override suspend fun clearCounters(): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            userNetDataSource.clearCounters()
        }
    }

    private fun convertExceptionToDataError(e: Throwable): DataError {
        // A Forbidden server response is reported as UserNotFound; every other failure goes
        // through DataError.from.
        return if ((e is ResponseError.ServerError) && (e.code == ResponseCode.Forbidden.code)) {
            DataError.UserNotFound
        } else {
            DataError.from(e)
        }
    }

    //Update repository for given user
    private suspend fun mapAndUpdateUser(userDto: UserDto, isProfile: Boolean = false): User =
        userDto.toDomain(getUser(userDto.id), isProfile).also {
            cacheUserPictures(it)
            updateUser(it)
        }

    //Update repository for given list of users
    private suspend fun mapAndUpdateListUsers(users: List<UserDto>): List<User> =
        users.map { userDto ->
            userDto.toDomain(getUser(userDto.id)).also {
                cacheUserPictures(it)
            }
        }.also {
            // The whole list is merged first, giving one LiveData emission instead of one per
            // user.
            updateUsers(it)
        }


    /**
     * Only the medium-size picture is cached.
     */
    private fun cacheUserPictures(user: User) {
        ImageUtils.cacheImage(application.context, user.picture.medium)
    }

    //Insert or replace given user in repository
    private suspend fun updateUser(user: User) = withContext(Dispatchers.Main.immediate) {
        _users.addOrReplace(user) { x, y -> x.id == y.id }
        // Publishes a copy, so observers keep a snapshot that later changes to _users do not
        // alter.
        _usersLiveData.value = _users.toList()
    }

    //Insert or replace given list of users in repository
    private suspend fun updateUsers(users: List<User>) = withContext(Dispatchers.Main.immediate) {
        _users.addOrReplace(users) { x, y -> x.id == y.id }
        _usersLiveData.value = _users.toList()
    }
}
