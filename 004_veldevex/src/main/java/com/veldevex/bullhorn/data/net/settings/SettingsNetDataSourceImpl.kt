/*
 * Loads and changes notification and auto-download settings and sends reports through Api. Each
 * response is unwrapped with convert, so a failed call or an empty body surfaces as a
 * ResponseError instead of returning.
 */
package com.veldevex.bullhorn.data.net.settings

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsParamsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.user.model.UserDto

internal class SettingsNetDataSourceImpl(
    private val api: Api
) : SettingsNetDataSource {

    override suspend fun loadNotificationsSettings(): SettingsNotificationsDto =
        api.getNotificationsSettings().convert().data()

    /**
     * The settings are wrapped in SettingsNotificationsParamsDto before sending, and the returned
     * data is dropped, so the call only matters for its failure checks.
     */
    override suspend fun uploadNotificationsSettings(settings: SettingsNotificationsDto) {
        val params = SettingsNotificationsParamsDto(settings)
        api.setNotificationsSettings(params)
            .convert().data()
    }

    /**
     * Only convert runs here, so a failed send still throws, but no payload is read.
     */
    override suspend fun sendReport(report: SettingsReportDto) {
        api.sendReport(report).convert()
    }

    /**
     * Each enable and disable call below returns the UserDto carried by the response for the given
     * userId.
     */
    override suspend fun enableUserNotifications(userId: String): UserDto =
        api.userNotificationsOn(userId).convert().data()

    override suspend fun disableUserNotifications(userId: String): UserDto =
        api.userNotificationsOff(userId).convert().data()

    override suspend fun enableUserAutoDownload(userId: String): UserDto =
        api.userAutoDownloadOn(userId).convert().data()

    override suspend fun disableUserAutoDownload(userId: String): UserDto =
        api.userAutoDownloadOff(userId).convert().data()

}
