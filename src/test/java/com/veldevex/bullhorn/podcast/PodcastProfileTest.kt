package com.veldevex.bullhorn.podcast

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Podcast profile: an anonymous listener who taps Follow is sent to the host's login; once signed in,
 * Follow reaches the server and the show's follow options (per-show notifications, auto-download)
 * change the account's settings there; opening the profile again reads the follow back.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastProfileTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun MainActivity.followText() = Device.viewsById(window.decorView, R.id.user_follow_txt).firstOrNull()?.let { (it as TextView).text.toString() }

    private fun MainActivity.sheet(tag: String) = Device.waitFor(what = "the $tag") {
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }
    }

    @Test
    fun followAndPerShowOptionsReachTheServer() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val report = { Device.dump(main.window.decorView).toString() + server.requests }
        // the dev options that offer per-show notifications and auto-download
        ServiceLocator.settingsRepository.run { updateDevSettings(devSettings.copy(featureNotifications = true, featureAutoDownloads = true)) }

        main.navigate(MainRoutes.UserProfile(UserProfileParams("u-bytes")))
        Device.waitFor(what = "the profile", report = report) { "Byte Size" in Device.texts(main.window.decorView) && main.followText() == "Follow" }
        // the show's Website button can be seen and tapped; the episode search entry shows its hint
        val website = Device.viewsById(main.window.decorView, R.id.social_website).single()
        assertTrue(website.height > 0 && website.hasOnClickListeners())
        assertEquals("Search episodes", (Device.viewsById(main.window.decorView, R.id.search_text).single() as TextView).hint?.toString())

        // anonymous: Follow asks for a login, and the host signs its user in
        Device.viewsById(main.window.decorView, R.id.user_follow_btn).single().performClick()
        main.sheet("LoginBottomSheet").findViewById<View>(R.id.dialog_positive_btn).performClick()
        Device.waitFor(what = "the host's login") { ShadowToast.getTextOfLatestToast()?.startsWith("Signed in") }

        Device.viewsById(main.window.decorView, R.id.user_follow_btn).single().performClick()
        Device.waitFor(what = "Following", report = report) { main.followText() == "Following" }
        val viewer = synchronized(server.state) { server.state.users.values.single { it.sdkUserId == "example-user-1" } }
        // Following shows before the request is sent: the follow is checked once it is on the server
        Device.waitFor(what = "the follow on the server", report = report) { synchronized(server.state) { viewer.follows.containsKey("u-bytes") } }
        assertTrue("a follow turns the show's notifications on", synchronized(server.state) { "u-bytes" in viewer.showNotifications })

        // Following opens the show's options: notifications off, auto-download on
        Device.viewsById(main.window.decorView, R.id.user_follow_btn).single().performClick()
        val options = main.sheet("UserFollowOptionsBottomSheet")
        val notifications = options.findViewById<View>(R.id.option_notifications).findViewById<SwitchCompat>(R.id.item_switch)
        val autoDownload = options.findViewById<View>(R.id.option_auto_download).findViewById<SwitchCompat>(R.id.item_switch)
        Device.waitFor(what = "the options") { notifications.isShown && notifications.isChecked && autoDownload.isShown && !autoDownload.isChecked }
        notifications.performClick()
        Device.waitFor(what = "notifications off", report = report) { server.requests.any { it == "POST /v1/settings/notifications/users/u-bytes/off" } }
        autoDownload.performClick()
        Device.waitFor(what = "auto-download on", report = report) { server.requests.any { it == "POST /v1/settings/downloads/users/u-bytes/on" } }
        synchronized(server.state) {
            assertEquals(setOf<String>(), viewer.showNotifications)
            assertEquals(setOf("u-bytes"), viewer.autoDownloads)
        }

        // the next read of the profile comes from the server with the follow
        options.dismiss()
        val reads = server.requests.count { it.startsWith("GET /v1/users/u-bytes") }
        main.navigateUp()
        main.navigate(MainRoutes.UserProfile(UserProfileParams("u-bytes")))
        Device.waitFor(what = "the profile read again", report = report) {
            server.requests.count { it.startsWith("GET /v1/users/u-bytes") } > reads && main.followText() == "Following"
        }
    }
}
