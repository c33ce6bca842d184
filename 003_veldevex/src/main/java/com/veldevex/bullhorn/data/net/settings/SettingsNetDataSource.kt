/*
 * Declares the suspending network calls for settings: loading and uploading notification settings,
 * sending a report, and turning notifications or auto-download on or off for one user, where each
 * toggle returns a UserDto.
 */
package com.veldevex.bullhorn.data.net.settings

import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.user.model.UserDto

interface SettingsNetDataSource
{
    suspend fun loadNotificationsSettings (): SettingsNotificationsDto
    suspend fun uploadNotificationsSettings (settings: SettingsNotificationsDto)

    suspend fun sendReport (report: SettingsReportDto)

    // Each enable/disable pair takes a user id string, and both calls of a pair return the same
    // UserDto type.
    suspend fun enableUserNotifications (userId: String): UserDto
    suspend fun disableUserNotifications (userId: String): UserDto

    suspend fun enableUserAutoDownload (userId: String): UserDto
    suspend fun disableUserAutoDownload (userId: String): UserDto
}
