/*
 * Walks the dev options through the UI against a stub server. Three taps on the profile's version
 * reveal the dev-mode row, and switching the notifications row and saving closes the options. Home
 * then shows a notifications action that it lacked at the start.
 */
package com.veldevex.bullhorn.profile

import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Dev options: entered from the profile tab in dev mode; a feature switched on and saved takes effect (the
 * notifications feature shows the Home screen's notifications action); unsaved screens offer no save.
 */
@RunWith(RobolectricTestRunner::class)
class DevOptionsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun savedDevOptionTakesEffect() {
        val main = Screens.startMain(server)
        // The action is checked as absent first, so its later appearance can only come from the
        // saved option.
        assertFalse(Screens.shows(main, R.id.action_notifications))

        Screens.openTab(main, R.id.bh_navigation_profile)
        repeat(3) { Screens.waitForView(main, R.id.main_profile_version).performClick() }
        Screens.clickRow(Screens.waitForView(main, R.id.main_profile_dev_mode, "the dev mode row"))
        Screens.waitForView(main, R.id.dev_mode_network_group, "the dev options")
        // With no row changed yet, the toolbar has no save action.
        assertFalse("nothing changed: no save", Screens.shows(main, R.id.action_save))

        Screens.clickRow(main.findViewById<View>(R.id.dev_mode_notifications))
        Screens.clickAction(main, R.id.action_save)
        // Waits for the options to close after the save before switching tabs.
        Device.waitFor(what = "the dev options to close") { !Screens.shows(main, R.id.dev_mode_network_group) }

        Screens.openTab(main, R.id.bh_navigation_home)
        Screens.waitForView(main, R.id.action_notifications, "Home's notifications action")
    }
}
