package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.post.model.PostUserDto
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.mapper.toDomain
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : UserRepository {

    /**
     * Updates users
     */
    override suspend fun updatePostUsers(users: List<PostUserDto>) {
        users.map {
            // Each DTO is converted together with the user that getUser returns for its id.
            val user = it.toDomain(user = getUser(it.id))
            cacheUserPictures(user = user)
            user
        }.let {
            // An empty input still reaches updateUsers and cacheUsers, with an empty list.
            updateUsers(users = it)
            cacheUsers(users = it)
        }
    }

    /**
     * Any exception from the request, mapping or caching is returned as a failed Result instead of
     * being thrown.
     */
    override suspend fun loadUserProfile(
        userId: String,
        openContext: PageOpenContext
    ): Result<Unit> =
        kotlin.runCatching {
            // Only the network call runs on ioDispatcher. Mapping and caching continue on the
            // caller's context.
            val userDto = withContext(ioDispatcher) {
                userNetDataSource.loadUserProfile(
                    userId = userId,
                    pageOpenContext = openContext.toDto(),
                )
            }

            // This call passes isProfile = true, while loadUserByUsername leaves it out.
            val user = mapAndUpdateUser(
                userDto = userDto,
                isProfile = true,
            )

            cacheUsers(
                users = listOf(element = user),
            )
        }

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
}
