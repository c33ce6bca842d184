/*
 * Holds the user's notification settings as a loadable library item. Toggling flips the
 * new-episode flag locally first, records the UI event, then uploads the new settings and restores
 * the previous value if the upload fails.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

class LibraryNotificationSettings(
    private val settingsRepository: SettingsRepository
) : LibraryLoadItem<SettingsNotifications>() {

    override suspend fun loadData(): Result<SettingsNotifications> {
        return settingsRepository.loadNotificationsSettings()
    }

    suspend fun toggleNotificationsEnabled(): Result<Unit> {
        // Fails with a bare RuntimeException when nothing has been loaded yet, so a toggle before
        // the first load changes nothing.
        val value = currentValue ?: return Result.failure(RuntimeException())
        // Read before the flip so the tracked banner shows the change being made: true becomes
        // DisableNotifications.
        val enabled = value.newEpisode
        val newValue = value.copy(newEpisode = !value.newEpisode)
        // The local value changes before the network call, so observers see the new state at once.
        updateValue(newValue)
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = when {
                enabled -> TrackEventBanner.DisableNotifications
                else -> TrackEventBanner.EnableNotifications
            }
        )
        val result = settingsRepository.uploadNotificationsSettings(newValue)
        return when (val e = result.exceptionOrNull()) {
            null -> Result.success(Unit)
            else -> {
                // Roll back the optimistic update unless the caller was cancelled
                if (coroutineContext.isActive) {
                    updateValue(value)
                }
                // The raw upload error is wrapped as DataError. The rollback above is skipped when
                // the coroutine is no longer active.
                Result.failure(DataError.from(e))
            }
        }
    }
}
