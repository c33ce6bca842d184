package com.veldevex.bullhorn.podcast

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Favorites: the signed-in listener's liked episodes as the server holds them, newest like first;
 * unliking one there takes it off the server, and off the list when it is opened again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class FavoritesTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun favoritesListTheLikedEpisodes() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val report = { Device.dump(main.window.decorView).toString() + server.requests }
        HostActivity.Account.onLoginRequired(main)
        Device.waitFor(what = "the host's login") { ShadowToast.getTextOfLatestToast()?.startsWith("Signed in") }
        // liked on another device: Markets Open first, then Sunday Night
        val viewer = synchronized(server.state) {
            server.state.users.values.single { it.sdkUserId == "example-user-1" }.apply { likes.addAll(listOf("p-101", "p-302")) }
        }

        main.navigate(MainRoutes.Favorites())
        val episodes = setOf("Markets Open", "Sunday Night", "Caching Without Tears", "Monday Night")
        val titles = { Device.viewsById(main.window.decorView, R.id.post_title).map { (it as android.widget.TextView).text.toString() }.filter { it in episodes } }
        Device.waitFor(what = "the favorites", report = report) { titles().size == 2 }
        assertEquals(listOf("Sunday Night", "Markets Open"), titles())
        // a row reads across: its title stands beside its picture, level with it
        val row = Device.viewsById(main.window.decorView, R.id.post_root).first()
        val (logo, title) = listOf(R.id.post_logo, R.id.post_title).map { android.graphics.Rect().also { r -> row.findViewById<android.view.View>(it).getGlobalVisibleRect(r) } }
        assertTrue("logo $logo, title $title", title.left >= logo.right && title.top < logo.bottom)

        // unlike the first one
        Device.viewsById(main.window.decorView, R.id.post_like_btn_cnt).first().performClick()
        Device.waitFor(what = "the unlike", report = report) { server.requests.contains("POST /v1/posts/p-302/like/off") }
        assertEquals(setOf("p-101"), synchronized(server.state) { viewer.likes.toSet() })
        // the list keeps it while open; opened again, it reads the server's likes
        main.navigateUp()
        main.navigate(MainRoutes.Favorites())
        Device.waitFor(what = "the favorites read again", report = report) { titles() == listOf("Markets Open") }
    }
}
