/*
 * Sends notification preferences and user reports to the network data source on behalf of the
 * domain settings layer. Each call does its network work on ioDispatcher and wraps the outcome in
 * a Result, so exceptions from mapping or transport come back as failures instead of being thrown.
 * Reports get the current account's login and device details added before sending.
 */
package com.veldevex.bullhorn.data.repository.settings

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.settings.mapper.toData
import com.veldevex.bullhorn.data.net.settings.mapper.toDomain
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportSystemInfoDto
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.domain.settings.model.SettingsReport
import com.veldevex.bullhorn.utils.DeviceUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO, and a value passed in here moves all three network
 * calls onto that dispatcher.
 */
class SettingsRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val settingsNetDataSource: SettingsNetDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : SettingsRepository {

    override suspend fun loadNotificationsSettings(): Result<SettingsNotifications> = runCatching {
        withContext(ioDispatcher) {
            settingsNetDataSource.loadNotificationsSettings()
        }.toDomain()
    }

    override suspend fun uploadNotificationsSettings(settings: SettingsNotifications): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            val request = settings.toData()
            settingsNetDataSource.uploadNotificationsSettings(request)
        }
    }

    override suspend fun sendReport(report: SettingsReport): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            // The system info is built on ioDispatcher, and when there is no current user the
            // login is an empty string rather than a failed report.
            val request = SettingsReportDto(
                reason = report.reason,
                username = report.username,
                additionalDetails = report.details,
                systemInfo = SettingsReportSystemInfoDto(
                    login = accountRepository.getCurrentUser()?.username.orEmpty(),
                    appVersionAndBuild = DeviceUtils.getAppVersion(application.context),
                    phoneModel = DeviceUtils.getDeviceInfo(),
                )
            )
            settingsNetDataSource.sendReport(request)
        }
    }
}
