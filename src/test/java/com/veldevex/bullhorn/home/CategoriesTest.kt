/*
 * Each test starts the server, boots the host and drives MainActivity through clicks. It then
 * polls the screen's texts with Device.waitFor until the expected titles appear, using a dump of
 * the screen plus the server's requests as the failure report. Both tests also check that two
 * titles absent from the News profile are not shown.
 */
package com.veldevex.bullhorn.home

import android.content.Intent
import android.net.Uri
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.profile.Screens
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.CategoryProfileFragment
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
 * Categories and category profile: Profile → Categories lists the network's categories; one opens
 * its profile with the category's shows and their recent episodes; a category link does the same on a
 * fresh start, before the list was ever opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CategoriesTest {
    /**
     * A new server is made for each test and stopped in tearDown.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun categoryListOpensTheCategorysShowsAndEpisodes() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView
        // A lambda, so the dump and the request list are built when it is called rather than at
        // this point.
        val report = { Device.dump(root).toString() + server.requests }

        main.findViewById<android.view.View>(R.id.bh_navigation_profile).performClick()
        // The row that waitFor hands back is searched for its content view, which is then clicked.
        val row = Device.waitFor(what = "the profile tab", report = report) { Device.viewsById(root, R.id.main_profile_categories).firstOrNull() }
        Device.viewsById(row, R.id.setting_item_content).first().performClick()
        // Waits until both category names are on screen.
        Device.waitFor(what = "the categories", report = report) { Device.texts(root).containsAll(listOf("News", "Technology")) }

        // the row listens on its category_root
        Device.viewsById(Device.findText(root, "News")!!.parent as android.view.View, R.id.category_root).first().performClick()
        // takeIf gives null until all four titles show, so the result is the whole text list,
        // which the assertion below uses.
        val shown = Device.waitFor(what = "the News profile", report = report) {
            Device.texts(root).takeIf { it.containsAll(listOf("Morning Brief", "Night Owls", "Markets Open", "Monday Night")) }
        }
        // Both titles must be missing from the News profile.
        assertFalse(shown.toString(), "Byte Size" in shown || "Caching Without Tears" in shown)
    }

    @Test
    fun aCategoryLinkOnAFreshStartOpensTheCategory() {
        // Built from the host's own scheme and host with the /categories/news path.
        val link = Uri.parse("${HostActivity.DEEP_LINK_SCHEME}://${HostActivity.DEEP_LINK_HOST}/categories/news")
        // The link reaches startHost as a VIEW intent, and the pair's second value is the intent
        // that opens MainActivity.
        val main = Device.startActivity(Device.startHost(Intent(Intent.ACTION_VIEW, link)).second).get() as MainActivity
        // Waits for the category profile fragment, because here it is opened without going through
        // the category list.
        Screens.waitForScreen(main, CategoryProfileFragment::class.java)
        val shown = Device.waitFor(what = "the News profile", report = { Device.dump(main.window.decorView).toString() + server.requests }) {
            Device.texts(main.window.decorView).takeIf { it.containsAll(listOf("Markets Open", "Monday Night")) }
        }
        assertFalse(shown.toString(), "Byte Size" in shown || "Caching Without Tears" in shown)
    }
}
