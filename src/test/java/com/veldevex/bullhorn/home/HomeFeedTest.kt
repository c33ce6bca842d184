package com.veldevex.bullhorn.home

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Home feed: every section of the Home tab shows what the stand-in server holds for this network and
 * account: the radio, the episode on air, the scheduled one, the shows the account follows, the
 * featured shows and episodes, the network channels and the channel's shows under their categories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class HomeFeedTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun homeShowsEverySectionOfTheServersFeed() {
        val (_, mainIntent) = Device.startHost()
        // the account that launch() made follows one show on the server
        synchronized(server.state) {
            server.state.users.values.single { it.anonymous }.follows["u-bytes"] = System.currentTimeMillis()
        }
        val main = Device.startActivity(mainIntent).get() as MainActivity

        val expected = listOf(
            "Night Owls Tonight",      // live now
            "Ask Us Anything",         // scheduled
            "Byte Size",               // followed (and featured)
            "Morning Brief",           // featured show, and in the channel's News group
            "Markets Open",            // featured episode
            "All Shows", "Talk",       // network channels
            "News", "Technology",      // the first channel's category groups
            "Night Owls",              // a show of the channel
        )
        Device.waitFor(what = "the Home feed's sections", report = { Device.dump(main.window.decorView).toString() + server.requests }) {
            Device.texts(main.window.decorView).containsAll(expected)
        }
        // the network's first radio shows the stream of this hour
        val streams = setOf("Early News", "Midday Talk", "Night Calls")
        assertTrue(Device.dump(main.window.decorView).toString(), Device.texts(main.window.decorView).any { it in streams })
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /v1/explore/on_air_episodes") })
        // each section shows its heading; the followed shows' "see all" can be seen and tapped
        val root = main.window.decorView
        val headings = listOf(R.string.auto_live_episodes, R.string.bh_post_upcoming, R.string.bh_followed_podcasts,
            R.string.bh_auto_featured_podcasts, R.string.bh_auto_featured_episodes).map(main::getString)
        assertTrue(Device.dump(root).toString(), Device.texts(root).containsAll(headings))
        val seeAll = Device.viewsById(root, R.id.group_see_all).single() as TextView
        assertEquals(main.getString(R.string.bh_see_all), seeAll.text.toString())
        assertTrue(seeAll.width > 0 && seeAll.performClick())
        // the logos show the pictures fetched from the server
        Device.waitFor(what = "the fetched logos", report = { Device.dump(root).toString() }) {
            Device.viewsById(root, R.id.logo_image).any { ((it as ImageView).drawable as? BitmapDrawable)?.bitmap?.width ?: 0 > 1 }
        }
    }
}
