/*
 * Keeps app settings in memory, mirrors them to LiveData observers and persists them through local
 * storage, and passes notification settings and user reports to a network source. Dev settings are
 * read from storage at construction, but initialize must run before networkId holds a real value.
 * Each network call runs on ioDispatcher, and any exception it throws becomes a failed Result.
 */
package com.veldevex.bullhorn.data.repository.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.settings.mapper.toData
import com.veldevex.bullhorn.data.net.settings.mapper.toDomain
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportSystemInfoDto
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications
import com.veldevex.bullhorn.domain.settings.model.SettingsReport
import com.veldevex.bullhorn.utils.DeviceUtils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val settingsNetDataSource: SettingsNetDataSource,
    private val localStorage: AppLocalStorage,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SettingsRepository {

    /**
     * Stays empty until initialize runs, and the LiveData starts out with that empty value.
     */
    private var _networkId: String = ""
    private val _networkIdLiveData = MutableLiveData(_networkId)
    override val networkId: String get() = _networkId
    override val networkIdLiveData: LiveData<String> = _networkIdLiveData
    /**
     * Set only in initialize, so reading it earlier throws.
     */
    private lateinit var defaultNetworkId: String

    private var _devSettings: DevSettings = localStorage.common.devSettings
        ?: DevSettings()
    private val _devSettingsLiveData = MutableLiveData(_devSettings)
    override val devSettings: DevSettings get() = _devSettings
    override val devSettingsLiveData: LiveData<DevSettings> = _devSettingsLiveData

    /**
     * With no stored mode this gives -1, which AppCompatDelegate treats as following the system
     * setting.
     */
    override val nightMode: Int get() = localStorage.common.nightMode ?: -1

    override fun initialize(networkId: String) {
        defaultNetworkId = networkId
        applyNightMode(nightMode)
        // A non-null custom id from the dev settings wins: custom "x" gives "x", and null gives
        // the default passed in.
        _networkId = _devSettings.customNetworkId ?: defaultNetworkId
        // LiveData.value may only be set on the main thread, so initialize and updateDevSettings
        // must be called there.
        _networkIdLiveData.value = _networkId
    }

    override fun setNightMode(mode: Int) {
        // The check skips calling AppCompatDelegate again when it is already in this mode, but the
        // mode is still saved below.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
        localStorage.common.updateNightMode(mode)
    }

    /**
     * Applies the mode without saving it, so the stored startup value is never rewritten.
     */
    private fun applyNightMode(mode: Int) {
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

    override fun toggleDevMode(): Boolean {
        // Flips the flag on a copy and returns the new state, so a false flag comes back as true.
        val newPref = _devSettings.copy(devModeEnabled = !_devSettings.devModeEnabled)
        updateDevSettings(newPref)
        return newPref.devModeEnabled
    }

    override fun updateDevSettings(devSettings: DevSettings) {
        _devSettings = devSettings
        _devSettingsLiveData.value = _devSettings
        localStorage.common.updateDevSettings(devSettings)
    }

    override suspend fun loadNotificationsSettings(): Result<SettingsNotifications> =
        kotlin.runCatching {
            // The DTO is mapped after leaving the IO context, and a mapping error also ends up in
            // the Result.
            withContext(ioDispatcher) { settingsNetDataSource.loadNotificationsSettings() }
                .toDomain()
        }

    override suspend fun uploadNotificationsSettings(settings: SettingsNotifications): Result<Unit> =
        kotlin.runCatching {
            withContext(ioDispatcher) {
                settingsNetDataSource.uploadNotificationsSettings(settings.toData())
            }
        }

    override suspend fun sendReport(report: SettingsReport): Result<Unit> =
        kotlin.runCatching {
            withContext(ioDispatcher) {
                val request = report.run {
                    SettingsReportDto(
                        name, email, description, reason, username,
                        SettingsReportSystemInfoDto(
                            accountRepository.getCurrentUser()?.username ?: "",
                            DeviceUtils.getAppVersion(application.context),
                            DeviceUtils.getDeviceInfo()
                        )
                    )
                }
                settingsNetDataSource.sendReport(request)
            }
        }
}
