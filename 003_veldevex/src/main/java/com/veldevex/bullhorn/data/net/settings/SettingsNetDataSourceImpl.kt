/*
 * Implements the settings network source on top of Api: each method makes one Api call and passes
 * its response through convert, and five of them return the value from data(). Settings and
 * reports are wrapped in params DTOs before they are sent.
 */
package com.veldevex.bullhorn.data.net.settings

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsParamsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportParamsDto
import com.veldevex.bullhorn.data.net.user.model.UserDto

/**
 * Holds no state besides api, so callers need no particular order of calls.
 */
class SettingsNetDataSourceImpl (private val api: Api) : SettingsNetDataSource
{
    override suspend fun loadNotificationsSettings (): SettingsNotificationsDto =
        convert (api.getNotificationsSettings ()).data ()

    override suspend fun uploadNotificationsSettings (settings: SettingsNotificationsDto)
    {
        val params = SettingsNotificationsParamsDto (settings)
        // data() is still called here, but its value is dropped and the method returns Unit.
        convert (api.setNotificationsSettings (params)).data ()
    }

    override suspend fun sendReport (report: SettingsReportDto)
    {
        val params = SettingsReportParamsDto (report)
        // Only convert is applied here, without data(), and its result is not kept.
        convert (api.sendReport (params))
    }

    // userId is passed to the Api call unchanged, and the on and off states each use their own
    // endpoint.
    override suspend fun enableUserNotifications (userId: String): UserDto =
        convert (api.userNotificationsOn (userId)).data ()

    override suspend fun disableUserNotifications (userId: String): UserDto =
        convert (api.userNotificationsOff (userId)).data ()

    override suspend fun enableUserAutoDownload (userId: String): UserDto =
        convert (api.userAutoDownloadOn (userId)).data ()

    override suspend fun disableUserAutoDownload (userId: String): UserDto =
        convert (api.userAutoDownloadOff (userId)).data ()
}
