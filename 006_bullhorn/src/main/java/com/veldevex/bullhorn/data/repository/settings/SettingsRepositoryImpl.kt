/*
 * Holds the app's settings in memory, publishes each change through LiveData, persists it to local
 * storage, and loads or sends settings over the network. Each of the three backing properties has
 * a setter that also writes its LiveData, so observers see every assignment. Dev settings and the
 * app config are seeded from local storage when the object is built. initialize must run before
 * networkId holds a real value. Network calls run on the IO dispatcher and return their failures
 * as Result instead of throwing.
 */
package com.veldevex.bullhorn.data.repository.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.config.ConfigNetDataSource
import com.veldevex.bullhorn.data.net.config.mapper.toDomain
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.settings.mapper.toData
import com.veldevex.bullhorn.data.net.settings.mapper.toDomain
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportSystemInfoDto
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.settings.model.AppConfig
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
    private val configNetDataSource: ConfigNetDataSource,
    private val localStorage: AppLocalStorage,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : SettingsRepository {

    /**
     * Assigned only in initialize, which is the only place it is read.
     */
    private lateinit var defaultNetworkId: String

    /**
     * Its setter writes LiveData.value, which must happen on the main thread; the initial empty
     * string does not go through the setter.
     */
    private var _networkId: String = "" // Active network id: custom one from dev settings or the default
        set(value) { field = value; _networkIdLiveData.value = value }
    /**
     * Starts with the empty string until initialize assigns a real id.
     */
    private val _networkIdLiveData = MutableLiveData<String?>(_networkId)

    /**
     * Falls back to a default-constructed DevSettings when nothing has been stored yet.
     */
    private var _devSettings: DevSettings = localStorage.common.devSettings ?: DevSettings()
        set(value) { field = value; _devSettingsLiveData.value = value }
    private val _devSettingsLiveData = MutableLiveData(_devSettings)

    /**
     * Null until a config has been loaded and stored at least once.
     */
    private var _appConfig: AppConfig? = localStorage.config.getAppConfig()?.toDomain()
        set(value) { field = value; _appConfigLiveData.value = value }
    private val _appConfigLiveData = MutableLiveData<AppConfig?>(_appConfig)

    override val networkId: String get() = _networkId
    override val networkIdLiveData: LiveData<String?> get() = _networkIdLiveData

    override val devSettings: DevSettings get() = _devSettings
    override val devSettingsLiveData: LiveData<DevSettings> get() = _devSettingsLiveData

    /**
     * Reads fall back to following the system when no mode is stored; writes apply the mode before
     * persisting it.
     */
    override var nightMode: Int
        get() = localStorage.common.nightMode ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        set(mode) {
            applyNightMode(mode)
            localStorage.common.updateNightMode(mode)
        }

    override val appConfig: AppConfig? get() = _appConfig
    override val appConfigLiveData: LiveData<AppConfig?> get() = _appConfigLiveData


    /**
     * The default id must be stored before the next lines run; a custom id from dev settings wins
     * over it, and the default is used only when that custom id is null.
     */
    override fun initialize(networkId: String) {
        defaultNetworkId = networkId
        applyNightMode(nightMode)
        _networkId = _devSettings.getCustomNetworkId() ?: defaultNetworkId
    }

    private fun applyNightMode(mode: Int) {
        // Sets the mode only when it differs, because changing the default night mode can recreate
        // running activities.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

    // Toggle dev mode and return its actual state
    override fun toggleDevMode(): Boolean {
        // For example, false becomes true, and that true is both persisted and returned.
        val devModeEnabled = !_devSettings.devModeEnabled
        updateDevSettings(_devSettings.copy(devModeEnabled = devModeEnabled))
        return devModeEnabled
    }

    /**
     * This does not recompute networkId; that value is derived only in initialize.
     */
    override fun updateDevSettings(devSettings: DevSettings) {
        _devSettings = devSettings
        localStorage.common.updateDevSettings(devSettings)
    }

    /**
     * Fetches on IO, stores the raw network model, maps it, then assigns it back on the caller's
     * context; any exception, including a storage failure, yields a failure and leaves the
     * previous config in place.
     */
    override suspend fun loadAppConfig(): Result<AppConfig> = runCatching {
        withContext(ioDispatcher) { configNetDataSource.loadAppConfig() }
            .also { configNet -> localStorage.config.updateAppConfig(configNet) }
            .toDomain()
            .also { _appConfig = it }
    }

    /**
     * The result is only mapped and returned, without being cached or persisted.
     */
    override suspend fun loadNotificationsSettings(): Result<SettingsNotifications> = runCatching {
        withContext(ioDispatcher) { settingsNetDataSource.loadNotificationsSettings() }.toDomain()
    }

    override suspend fun uploadNotificationsSettings(settings: SettingsNotifications): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            settingsNetDataSource.uploadNotificationsSettings(settings.toData())
        }
    }

    override suspend fun sendReport(report: SettingsReport): Result<Unit> = runCatching {
        withContext(ioDispatcher) {
            val request = report.run {
                // Report fields are passed by position, so their order must match the constructor
                // of SettingsReportDto; the account username falls back to an empty string when no
                // user is signed in.
                SettingsReportDto(
                    name, email, description, reason, username,
                    SettingsReportSystemInfoDto(
                        accountRepository.currentUser?.username ?: "",
                        DeviceUtils.getAppVersion(application.context),
                        DeviceUtils.getDeviceInfo()
                    )
                )
            }
            settingsNetDataSource.sendReport(request)
        }
    }
}
