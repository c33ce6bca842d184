/*
 * Declares settings operations as suspending calls that return Result, so callers handle failure
 * as a value instead of catching exceptions.
 */
package com.veldevex.bullhorn.domain.settings

import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.domain.settings.model.SettingsReport

interface SettingsRepository {
    suspend fun loadNotificationsSettings(): Result<SettingsNotifications>

    /**
     * The Result<Unit> tells callers only whether the upload succeeded.
     */
    suspend fun uploadNotificationsSettings(settings: SettingsNotifications): Result<Unit>

    suspend fun sendReport(report: SettingsReport): Result<Unit>
}
