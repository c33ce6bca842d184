package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val userNetDataSource: UserNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : UserRepository {

    override suspend fun loadFollowedUsers(maxSize: Int): Result<List<String>> {
        // Exceptions from either load or its result handler come back as a failed Result instead
        // of being thrown.
        return runCatching {
            val userIds: List<String>

            if (maxSize > 0) {
                // Only a positive maxSize uses the paged call with PageLoadParams(1, maxSize).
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
        // An unknown user fails at once; nothing is stored, tracked or sent.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val wasFollowed = user.isFollowed
        val newUser = user.copy(isFollowed = !wasFollowed)
        // The flipped state is stored before the network call, so it shows at once; a failed call
        // restores the earlier copy below.
        updateUser(newUser)

        // Tracking runs before the request, so the event is logged even when the follow change
        // later fails.
        Tracker.trackUIEvent(
            eventCategory = TrackEventCategory.Explore,
            eventAction = if (wasFollowed) TrackEventBanner.UnfollowPodcast else TrackEventBanner.FollowPodcast,
            location = Tracker.toTracker(user)
        )

        val result = runCatching {
            withContext(ioDispatcher) {
                if (wasFollowed) {
                    userNetDataSource.removeUserFollow(userId)
                } else {
                    userNetDataSource.addUserFollow(userId)
                }
            }
        }
        if (result.isFailure) {
            // Roll the local state back to the user as it was before the toggle
            updateUser(user)
            return Result.failure(convertExceptionToDataError(result.exceptionOrNull()!!))
        } else {
            return Result.success(mapAndUpdateUser(result.getOrThrow(), false))
        }
    }
}
