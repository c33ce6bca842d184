/*
 * Declares the settings contract: current values such as the network id, developer settings, night
 * mode and app config can be read directly or observed through paired LiveData, while remote
 * operations are suspend functions that report success or failure through Result.
 */
package com.veldevex.bullhorn.domain.settings

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.settings.model.AppConfig
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.domain.settings.model.SettingsReport

interface SettingsRepository {
    val networkId: String
    /**
     * The observed value is nullable, although networkId itself is not.
     */
    val networkIdLiveData: LiveData<String?>

    val devSettings: DevSettings
    val devSettingsLiveData: LiveData<DevSettings>

    var nightMode: Int

    val appConfig: AppConfig?
    val appConfigLiveData: LiveData<AppConfig?>

    fun initialize(networkId: String)

    fun updateDevSettings(devSettings: DevSettings)

    fun toggleDevMode(): Boolean

    suspend fun loadAppConfig(): Result<AppConfig>

    suspend fun loadNotificationsSettings(): Result<SettingsNotifications>

    suspend fun uploadNotificationsSettings(settings: SettingsNotifications): Result<Unit>

    suspend fun sendReport(report: SettingsReport): Result<Unit>
}
