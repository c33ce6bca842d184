/*
 * Checks that the followed-podcasts screen lists the shows the signed-in listener follows on the
 * server, newest follow first, and none that are not followed. The follows are written straight
 * into the stub server's state after the login, so the screen can only show them by reading them
 * from the server; the test then confirms a request for the viewer's shows was made.
 */
package com.veldevex.bullhorn.podcast

import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.StubState
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Followed podcasts: the shows that the signed-in listener follows on the server, and only those. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class FollowedPodcastsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun followedPodcastsListTheServersFollows() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val report = { Device.dump(main.window.decorView).toString() + server.requests }
        HostActivity.Account.onLoginRequired(main)
        Device.waitFor(what = "the host's login") { ShadowToast.getTextOfLatestToast()?.startsWith("Signed in") }
        // followed on another device
        synchronized(server.state) {
            server.state.users.values.single { it.sdkUserId == "example-user-1" }.follows.apply {
                // Followed StubState.MINUTE earlier than u-morning, so u-morning is the newer
                // follow and is expected first.
                put("u-owls", System.currentTimeMillis() - StubState.MINUTE)
                put("u-morning", System.currentTimeMillis())
            }
        }

        main.navigate(MainRoutes.FollowedUsers())
        val shows = listOf("Morning Brief", "Night Owls", "Byte Size")
        val shown = Device.waitFor(what = "the followed podcasts", report = report) {
            // Keeps only the known show names in screen order; Byte Size is not followed here, so
            // if it also showed, the list would have three names and the check below would fail.
            Device.texts(main.window.decorView).filter { it in shows }.takeIf { it.size >= 2 }
        }
        assertEquals(listOf("Morning Brief", "Night Owls"), shown)
        // Fails unless at least one GET of the viewer's followed shows reached the server.
        assertFalse(server.requests.none { it.startsWith("GET /v1/users/self/shows") })
    }
}
