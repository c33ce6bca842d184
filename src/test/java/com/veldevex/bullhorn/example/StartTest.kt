package com.veldevex.bullhorn.example

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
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
import org.robolectric.Shadows.shadowOf

/**
 * The start through the program's own chain: the host initializes, launches and opens the SDK
 * (BullhornSdkClient → ServiceLocator.create → AppRepository initialize and launch against the stand-in
 * server), MainActivity shows the Home feed that the server sent, and playing an episode from it opens
 * PlayerActivity and shows in the mini player.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun hostStartsTheSdkAndHomeShowsTheServersFeed() {
        val (host, mainIntent) = Device.startHost()
        assertEquals(MainActivity::class.java.name, mainIntent.component?.className)
        assertTrue("the host finishes once the SDK is open", host.get().isFinishing)

        // launch() fetched the app config and made an anonymous account
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /bullhorn_app_config.json") })
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("POST /sdk/v1/clients/stub-sdk/users") })

        val main = Device.startActivity(mainIntent).get() as MainActivity
        val titles = RunApp.seedTitles()
        val shown = Device.waitFor(what = "the Home feed", report = { "screen:\n${Device.dump(main.window.decorView)}requests: ${server.requests}" }) {
            Device.texts(main.window.decorView).filter { it in titles }.takeIf { it.isNotEmpty() }
        }
        assertTrue(shown.toString(), shown.isNotEmpty())

        // play an episode from the feed: that opens the player, and the mini player shows it
        RunApp.playAnEpisode(main)
        val playerActivity = RunApp.startPlayer(main)
        Device.run(500)
        assertTrue("the player stays open while an episode is loaded", !playerActivity.isFinishing)
        val miniPlayer = main.findViewById<RecyclerView>(R.id.player_recycler)
        assertEquals(1, miniPlayer.adapter?.itemCount)
    }
}
