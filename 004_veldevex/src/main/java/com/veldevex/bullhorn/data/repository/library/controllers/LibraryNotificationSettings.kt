/*
 * Loads notification settings and flips the new-episode flag optimistically.
 * toggleNotificationsEnabled updates the held value first, reports the change to the tracker, then
 * uploads the new settings. If the upload fails, it puts the previous settings back while the
 * coroutine is still active and returns a DataError. With no current value it fails at once.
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

    suspend fun toggleNotificationsEnabled() : Result<Unit> {
        (currentValue ?: return Result.failure(RuntimeException()))
            .let {
                // The old flag is read before flipping, so true here tracks DisableNotifications.
                val enabled = it.newEpisode
                val settings = it.copy(newEpisode = !it.newEpisode)
                updateValue(settings)
                Tracker.trackUIEvent(
                    TrackEventCategory.Explore,
                    if (enabled) TrackEventBanner.DisableNotifications else TrackEventBanner.EnableNotifications
                )
                settingsRepository.uploadNotificationsSettings(settings)
                    .onFailure { e ->
                        // Restore the previous settings if the upload failed
                        if (coroutineContext.isActive)
                            // it is still the original settings object, so this undoes the
                            // optimistic update.
                            updateValue(it)
                        // A non-local return from the inline onFailure lambda, exiting the whole
                        // method.
                        return Result.failure(DataError.from(e))
                    }
            }
        return Result.success(Unit)
    }
}
