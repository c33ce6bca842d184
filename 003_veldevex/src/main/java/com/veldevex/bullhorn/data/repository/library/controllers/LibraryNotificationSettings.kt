/*
 * Holds notification settings loaded from the settings repository and flips the new-episode flag
 * optimistically. toggleNotificationsEnabled changes the local value first, records a tracker
 * event, then uploads, restoring the previous settings if the upload fails.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

class LibraryNotificationSettings(private val settingsRepository: SettingsRepository) : LibraryLoadItem<SettingsNotifications>() {

    override suspend fun loadData(): Result<SettingsNotifications> = settingsRepository.loadNotificationsSettings()

    suspend fun toggleNotificationsEnabled(): Result<Unit> {
        // Fails at once with a bare RuntimeException when no settings are held yet.
        val settingsLoadData = currentValue ?: return Result.failure(RuntimeException())
        // The old flag picks the tracker event: true means notifications are being turned off.
        val isNotificationEnabled = settingsLoadData.newEpisode
        val settingsPushData = settingsLoadData.copy(newEpisode = !settingsLoadData.newEpisode)
        // Set before the upload so observers see the change without waiting for the network.
        updateValue(settingsPushData)
        Tracker.trackUIEvent(
            TrackEventCategory.Explore,
            if (isNotificationEnabled) TrackEventBanner.DisableNotifications else TrackEventBanner.EnableNotifications
        )
        return settingsRepository.uploadNotificationsSettings(settingsPushData)
            .fold(
                onSuccess = { Result.success(Unit) },
                onFailure = { error ->
                    if (coroutineContext.isActive) {
                        updateValue(settingsLoadData)
                    }
                    Result.failure(DataError.from(error))
                }
            )
    }
}
