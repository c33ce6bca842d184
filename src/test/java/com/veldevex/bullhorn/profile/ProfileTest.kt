package com.veldevex.bullhorn.profile

import android.content.Intent
import android.widget.TextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The profile tab: an anonymous user sees log-in and sign-up, which go through the host's login; the
 * logged-in user's account row logs out through the host; the config's links open; three quick taps on
 * the version turn dev mode on and its row opens the dev options.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun profileLogsInAndOutThroughTheHostOpensLinksAndEntersDevMode() {
        val main = Screens.startMain(server)
        Screens.openTab(main, R.id.bh_navigation_profile)
        Screens.waitForView(main, R.id.main_profile_log_in)
        assertFalse(Screens.shows(main, R.id.main_profile_account))

        // a link of the app config opens in the browser
        Screens.clickRow(Screens.waitForView(main, R.id.main_profile_terms))
        val link = Device.waitFor(what = "the terms page") { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("${server.url}/pages/terms", link.data.toString())

        // sign up: the host logs its user in, and the account row shows the user's name
        Screens.clickRow(main.findViewById(R.id.main_profile_sign_up))
        val account = Screens.waitForView(main, R.id.main_profile_account, "the logged-in account")
        assertEquals("Sam Example", account.findViewById<TextView>(R.id.setting_account_name).text.toString())
        assertFalse(Screens.shows(main, R.id.main_profile_log_in))

        // the account row offers the logout, which the host carries out
        Screens.clickRow(account)
        Screens.sheet(main, "LogoutBottomSheet").findViewById<android.view.View>(R.id.option_logout).performClick()
        Screens.waitForView(main, R.id.main_profile_log_in, "the logged-out profile")
        assertFalse(Screens.shows(main, R.id.main_profile_account))

        // dev mode: three quick taps on the version; its row opens the dev options
        assertFalse(Screens.shows(main, R.id.main_profile_dev_mode))
        val version = main.findViewById<TextView>(R.id.main_profile_version)
        assertTrue(version.text.toString(), version.text.matches(Regex("Version \\S+")))
        repeat(3) { version.performClick() }
        Screens.clickRow(Screens.waitForView(main, R.id.main_profile_dev_mode, "the dev mode row"))
        Screens.waitForView(main, R.id.dev_mode_network_group, "the dev options")
    }
}
