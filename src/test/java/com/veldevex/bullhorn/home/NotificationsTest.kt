/*
 * Checks that Home's bell lists the followed shows with new episodes. Before MainActivity starts,
 * the anonymous account follows one show and the notifications feature is turned on in dev
 * settings, so Home is built with the bell from the start. Tapping the bell must show the
 * "Notifications" title with the followed show, and must leave out a show the account doesn't
 * follow.
 */
package com.veldevex.bullhorn.home

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.StubState
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * New-episode notifications: with the feature on (dev options), Home's bell opens the list of the
 * followed shows that have new episodes on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class NotificationsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun bellOpensTheFollowedShowsWithNewEpisodes() {
        val (_, mainIntent) = Device.startHost()
        synchronized(server.state) {
            // followed an hour ago: its episodes of the last week count as new
            server.state.users.values.single { it.anonymous }.follows["u-morning"] = System.currentTimeMillis() - StubState.HOUR
        }
        val settings = ServiceLocator.settingsRepository
        // This is set before startActivity, so no restart is needed for the bell to appear.
        settings.updateDevSettings(settings.devSettings.copy(featureNotifications = true))
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView

        // The wait ends only when firstOrNull finds a bell, and the found view is what it returns.
        val bell = Device.waitFor(what = "the notifications button", report = { Device.dump(root).toString() }) {
            Device.viewsById(root, R.id.action_notifications).firstOrNull()
        }
        bell.performClick()
        // takeIf yields the texts only when both the title and the followed show are present, so
        // shown is the screen as it was at that moment.
        val shown = Device.waitFor(what = "the notifications list", report = { Device.dump(root).toString() + server.requests }) {
            Device.texts(root).takeIf { "Notifications" in it && "Morning Brief" in it }
        }
        assertFalse(shown.toString(), "Byte Size" in shown)   // not followed
    }
}
