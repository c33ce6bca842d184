/*
 * Tests the settings rules without the UI. repository() builds a new SettingsRepositoryImpl on
 * each call over the same BullhornApplication and AppLocalStorage. A value read from a second
 * instance is therefore what a later start would see. The network sides are fakes: configNet fails
 * until a config is set, settingsNet records uploads and can be made to fail, and the account
 * repository's network is always offline. ProfileViewModel and LibraryNotificationSettings are
 * driven on top of these same repositories.
 */
package com.veldevex.bullhorn.profile

import androidx.appcompat.app.AppCompatDelegate
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.config.ConfigNetDataSource
import com.veldevex.bullhorn.data.net.config.model.AppConfigDto
import com.veldevex.bullhorn.data.net.config.model.AppConfigLinksDto
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.data.net.settings.model.SettingsReportDto
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.repository.account.AccountRepositoryImpl
import com.veldevex.bullhorn.data.repository.account.Session
import com.veldevex.bullhorn.data.repository.library.controllers.LibraryNotificationSettings
import com.veldevex.bullhorn.data.repository.settings.SettingsRepositoryImpl
import com.veldevex.bullhorn.data.session.AccountDbDataSource
import com.veldevex.bullhorn.data.session.model.AccountDbo
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.settings.model.DevNetworkType
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.tracker.TrackEventRequest
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.main.fragment.profile.ProfileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

/**
 * The rules under the settings and profile screens: night mode, dev settings (dev mode and its version-tap
 * entry, custom network), the cached app config, and the new-episode notification switch's upload and rollback.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * config is read on each call, so a test can set or clear it between loads; while it is null,
     * each load throws IOException.
     */
    private val configNet = object : ConfigNetDataSource {
        var config: AppConfigDto? = null
        override suspend fun loadAppConfig(): AppConfigDto = config ?: throw IOException("offline")
    }
    private val settingsNet = object : SettingsNetDataSource {
        // newEpisode is what the load returns, uploadFails makes each upload throw before anything
        // is recorded, and uploads keeps the uploaded values in order.
        var newEpisode = true
        var uploadFails = false
        val uploads = ArrayList<Boolean>()
        override suspend fun loadNotificationsSettings() = SettingsNotificationsDto(newEpisode)
        override suspend fun uploadNotificationsSettings(settings: SettingsNotificationsDto) {
            if (uploadFails) throw IOException("offline")
            uploads.add(settings.newEpisode)
        }
        override suspend fun sendReport(report: SettingsReportDto) = Unit
        // These user calls are not faked and throw if reached.
        override suspend fun enableUserNotifications(userId: String): UserDto = throw UnsupportedOperationException()
        override suspend fun disableUserNotifications(userId: String): UserDto = throw UnsupportedOperationException()
        override suspend fun enableUserAutoDownload(userId: String): UserDto = throw UnsupportedOperationException()
        override suspend fun disableUserAutoDownload(userId: String): UserDto = throw UnsupportedOperationException()
    }

    @Before
    fun setUp() {
        Device.setUp(context)
        // Tracker gets a repository that drops every event before any settings repository is
        // built.
        Tracker.initialize(object : TrackerRepository {
            override fun initialize() = Unit
            override fun destroy() = Unit
            override fun trackEvent(request: TrackEventRequest) = Unit
        })
    }

    /** A settings repository as the app builds it, over the app's stored preferences (a new one = the next start). */
    private val accounts = AccountRepositoryImpl(Session(), object : AccountDbDataSource {
        // The account store is empty, and both login calls of the account network throw
        // IOException.
        override suspend fun getAccount(): AccountDbo? = null
        override suspend fun updateAccount(account: AccountDbo) = Unit
    }, object : AccountNetDataSource {
        override suspend fun loginAnonymous() = throw IOException("offline")
        override suspend fun login(user: LoginUser) = throw IOException("offline")
    })

    /**
     * Dispatchers.Unconfined keeps the repository's work on the calling thread; each call builds a
     * fresh instance over the same stored preferences.
     */
    private fun repository() = SettingsRepositoryImpl(
        BullhornApplication(context), accounts, settingsNet, configNet, AppLocalStorage(context), Dispatchers.Unconfined,
    )

    @Test
    fun nightModeFollowsTheSystemUntilTheUserChoosesAndKeepsTheChoice() {
        val settings = repository()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, settings.nightMode)
        // initialize applies the kept night mode to AppCompatDelegate; with nothing chosen, that
        // mode is follow-system.
        settings.initialize("stub-network")
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())

        // Setting the mode applies it at once and stores it, so a fresh repository reads
        // MODE_NIGHT_YES back.
        settings.nightMode = AppCompatDelegate.MODE_NIGHT_YES
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, repository().nightMode)
    }

    @Test
    fun devModeToggleIsKeptAndOnlyANamedCustomNetworkReplacesTheHostsNetwork() {
        val settings = repository()
        // toggleDevMode returns the new state, true and then false, and each state is stored for
        // the next repository.
        assertTrue(settings.toggleDevMode())
        assertTrue(repository().devSettings.devModeEnabled)
        assertFalse(settings.toggleDevMode())
        assertFalse(repository().devSettings.devModeEnabled)

        // Saves dev settings through one repository, then reads networkId from a fresh one that is
        // initialized with the host's "stub-network".
        fun networkWith(dev: DevSettings) = repository().apply { updateDevSettings(dev) }.let { repository() }
            .apply { initialize("stub-network") }.networkId
        // Custom with a name gives that name; Custom with an empty name, and Default with any
        // name, both keep "stub-network".
        assertEquals("other-network", networkWith(DevSettings(networkType = DevNetworkType.Custom, networkId = "other-network")))
        assertEquals("stub-network", networkWith(DevSettings(networkType = DevNetworkType.Custom, networkId = "")))
        assertEquals("stub-network", networkWith(DevSettings(networkType = DevNetworkType.Default, networkId = "other-network")))
    }

    @Test
    fun everyThirdQuickVersionTapTogglesDevMode() {
        val settings = repository()
        val profile = ProfileViewModel(settings, accounts)
        // Counting taps: the 1st and 2nd change nothing, the 3rd turns dev mode on, the 4th and
        // 5th change nothing, and the 6th turns it off.
        repeat(2) { profile.onVersionClicked() }
        assertFalse(settings.devSettings.devModeEnabled)
        profile.onVersionClicked()
        assertTrue(settings.devSettings.devModeEnabled)
        repeat(2) { profile.onVersionClicked() }
        assertTrue(settings.devSettings.devModeEnabled)
        profile.onVersionClicked()
        assertFalse(settings.devSettings.devModeEnabled)
    }

    @Test
    fun appConfigIsKeptForTheNextStartAndAFailedLoadKeepsNone() = runBlocking {
        val settings = repository()
        // configNet has no config yet, so the load fails and no config is kept.
        assertTrue(settings.loadAppConfig().isFailure)
        assertNull(settings.appConfig)

        // Of the six link values, the first is the terms of use and the fifth is the support link.
        configNet.config = AppConfigDto(null, null, AppConfigLinksDto("/terms", null, null, null, "/support", null))
        assertEquals("/terms", settings.loadAppConfig().getOrThrow().links.termsOfUse)
        // With the network failing again, a fresh repository can only get the support link from
        // what the last load stored.
        configNet.config = null
        assertEquals("/support", repository().appConfig?.links?.support)
    }

    @Test
    fun newEpisodeSwitchUploadsTheChangeAndRollsBackWhenTheUploadFails() = runBlocking {
        val notifications = LibraryNotificationSettings(repository())
        assertTrue("nothing loaded: nothing to switch", notifications.toggleNotificationsEnabled().isFailure)
        assertTrue(settingsNet.uploads.isEmpty())

        // The load takes newEpisode true from settingsNet; the toggle then uploads false and keeps
        // false as the current value.
        notifications.load().getOrThrow()
        assertTrue(notifications.toggleNotificationsEnabled().isSuccess)
        assertEquals(listOf(false), settingsNet.uploads)
        assertFalse(notifications.currentValue!!.newEpisode)

        settingsNet.uploadFails = true
        // This toggle would set true; the failed upload comes back as a DataError, and the value
        // stays false.
        val failed = notifications.toggleNotificationsEnabled()
        assertTrue(failed.exceptionOrNull() is DataError)
        assertFalse("rolled back", notifications.currentValue!!.newEpisode)
    }
}
