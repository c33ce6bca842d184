package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher
) : UserRepository {

    /**
     * Flips the flag locally before the remote call, so observers see the change at once, and puts
     * the original user back if that call throws.
     */
    override suspend fun toggleUserNotifications(userId: String): Result<User> {
        // An unknown user yields failure without any local change or tracking.
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val currentState = user.notificationsEnabled
        updateUser(user.copy(notificationsEnabled = currentState.not()))
        // track new state {do opposite of current state}
        (if (currentState) TrackEventBanner.DisablePodcastNotifications else TrackEventBanner.EnablePodcastNotifications).also {
            // Uses the pre-toggle user and runs before the remote call, so the event is recorded
            // even when that call fails.
            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                name = it,
                trackData = Tracker.toTracker(user)
            )
        }
        val userDto = try {
            withContext(ioDispatcher) {
                // Passes the state from before the toggle, not the new value.
                toggleUserNotificationsOnIo(currentState, userId)
            }
        } catch (e: Throwable) {
            // restore the previous local state when the remote update fails
            updateUser(user)
            return Result.failure(exception = convertExceptionToDataError(e))
        }
        // The remote response, not the optimistic copy, becomes the returned user.
        return Result.success(mapAndUpdateUser(userDto, false))
    }

    override suspend fun toggleUserAutoDownload(userId: String): Result<User> {
        val user = getUser(userId) ?: return Result.failure(RuntimeException())
        val currentState = user.autoDownload
        updateUser(user.copy(autoDownload = currentState.not()))
        // track new state {do opposite of current state}
        (if (currentState) TrackEventBanner.DisablePodcastAutoDownload else TrackEventBanner.EnablePodcastAutoDownload).also {
            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                name = it,
                trackData = Tracker.toTracker(user)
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
}
