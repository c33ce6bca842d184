package com.veldevex.bullhorn.home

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
    }
}
