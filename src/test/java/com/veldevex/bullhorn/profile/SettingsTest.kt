package com.veldevex.bullhorn.profile

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Settings from the profile tab: the new-episode notification switch reaches the server and the next read
 * shows it; a followed podcast's auto-download switch reaches the server; the appearance choice sets the
 * app's night mode. (Notification and download settings show in dev mode.)
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun notificationDownloadAndAppearanceSettingsTakeEffect() {
        val main = Screens.startMain(server)
        Screens.openTab(main, R.id.bh_navigation_profile)
        // the host's user logs in; it follows a podcast (from another device); dev mode on
        Screens.clickRow(Screens.waitForView(main, R.id.main_profile_log_in))
        Screens.waitForView(main, R.id.main_profile_account)
        val user = server.state.users.values.first { it.sdkUserId == "example-user-1" }
        synchronized(server.state) { user.follows["u-morning"] = System.currentTimeMillis() }
        repeat(3) { main.findViewById<View>(R.id.main_profile_version).performClick() }
        Screens.clickRow(main.findViewById(R.id.main_profile_settings))

        // notifications: off at the server, and the next read shows it off
        Screens.clickRow(Screens.waitForView(main, R.id.settings_notifications))
        val allow = Device.waitFor(what = "the loaded switch") { (Screens.waitForView(main, R.id.notification_allow_switch) as CompoundButton).takeIf { it.isChecked } }
        allow.performClick()
        Device.waitFor(what = "the setting at the server", report = { server.requests.toString() }) { !user.newEpisodeNotifications }
        main.onBackPressedDispatcher.onBackPressed()
        val reads = server.requests.count { it.startsWith("GET /v1/settings/notifications") }
        Screens.clickRow(Screens.waitForView(main, R.id.settings_notifications))
        Device.waitFor(what = "the next read") { server.requests.count { it.startsWith("GET /v1/settings/notifications") } > reads }
        Device.run(200)
        assertTrue(!(Screens.waitForView(main, R.id.notification_allow_switch) as CompoundButton).isChecked)
        main.onBackPressedDispatcher.onBackPressed()

        // downloads: the followed podcast's auto-download switch
        Screens.clickRow(Screens.waitForView(main, R.id.settings_downloads))
        assertEquals(main.getString(R.string.bh_downloads_auto), (Screens.waitForView(main, R.id.setting_auto_download) as TextView).text.toString())
        Screens.waitForView(main, R.id.user_switch, "the followed podcast").performClick()
        Device.waitFor(what = "auto-download at the server", report = { server.requests.toString() }) { "u-morning" in user.autoDownloads }
        main.onBackPressedDispatcher.onBackPressed()

        // appearance: dark
        Screens.clickRow(Screens.waitForView(main, R.id.settings_appearance))
        Screens.waitForView(main, R.id.settings_theme_dark).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
