/*
 * Checks that the bell stays hidden while the notifications feature is off, and that "Clear all"
 * empties the list that is read next. The anonymous account follows one show, and Home is opened
 * with the feature off. The dev setting is then turned on and MainActivity is started again so
 * that the bell appears. The bell's list shows the followed show. Clearing must set the account's
 * countersClearedAt on the server, and after going back, opening the bell again must show "No
 * notifications".
 */
package com.veldevex.bullhorn.home

import androidx.appcompat.widget.Toolbar
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Notifications rules: the bell stays hidden while the feature is off; "Clear all" clears the
 * server's counters, and the list read next has nothing new.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class NotificationRulesTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun clearAllEmptiesTheNextList() {
        val (_, mainIntent) = Device.startHost()
        // The account is kept so that its countersClearedAt can be read later; it is changed under
        // the same lock that every read of server.state takes.
        val account = synchronized(server.state) {
            server.state.users.values.single { it.anonymous }.also { it.follows["u-morning"] = System.currentTimeMillis() }
        }
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView
        val report = { Device.dump(root).toString() + server.requests }
        // Waits for the feed first, so that the missing bell is checked on a loaded Home and not
        // on a screen that hasn't finished building.
        Device.waitFor(what = "the Home feed", report = report) { Device.texts(root).contains("Night Owls Tonight") }
        assertTrue("no bell while the feature is off", Device.viewsById(root, R.id.action_notifications).isEmpty())

        val settings = ServiceLocator.settingsRepository
        settings.updateDevSettings(settings.devSettings.copy(featureNotifications = true))
        // The old activity finishes and a new one starts after the setting changes, so the screen
        // is built again with the feature on.
        main.finish()
        val again = Device.startActivity(mainIntent).get() as MainActivity
        val home = again.window.decorView
        // The bell is a lambda because it is looked up twice: here, and again after navigating
        // back.
        val bell = { Device.waitFor(what = "the bell", report = { Device.dump(home).toString() }) { Device.viewsById(home, R.id.action_notifications).firstOrNull() } }
        bell().performClick()
        Device.waitFor(what = "the notifications", report = { Device.dump(home).toString() }) { Device.texts(home).contains("Morning Brief") }

        (Device.viewsById(home, R.id.toolbar).first() as Toolbar).menu.performIdentifierAction(R.id.action_clear_all, 0)
        // A value above zero means the clear request reached the server and was recorded for this
        // account.
        Device.waitFor(what = "the counters to clear", report = report) { synchronized(server.state) { account.countersClearedAt > 0 } }

        again.onBackPressedDispatcher.onBackPressed()
        bell().performClick()
        // Both texts are checked, so a list that still holds the followed show fails even when the
        // empty text is shown too.
        Device.waitFor(what = "an empty list", report = { Device.dump(home).toString() }) {
            Device.texts(home).let { "No notifications" in it && "Morning Brief" !in it }
        }
    }
}
