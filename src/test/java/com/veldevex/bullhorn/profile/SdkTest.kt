package com.veldevex.bullhorn.profile

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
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
 * The SDK's public calls as a host uses them: initialize, getInstance, launch and open (the host's start),
 * then an anonymous user's follow sends the host BullhornSdkListener.onLoginRequired; the host's login makes
 * the user logged in at the server, so the next follow reaches it; the host's logout makes the user anonymous again.
 */
@RunWith(RobolectricTestRunner::class)
class SdkTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun anonymousFollowAsksTheHostToLogInAndTheLoginReachesTheServer() {
        val main = Screens.startMain(server)
        val hostUser = "example-user-1"

        // the anonymous user follows a podcast from its profile: the login sheet asks, and its button calls the host
        Screens.scrollTo(main, "the podcast on Home") { screen ->
            Device.viewsById(screen, R.id.user_root).firstOrNull { "Morning Brief" in Device.texts(it) }
        }.performClick()
        val follow = Screens.waitForView(main, R.id.user_follow_btn, "the podcast's follow button")
        follow.performClick()
        Screens.sheet(main, "LoginBottomSheet").findViewById<android.view.View>(R.id.dialog_positive_btn).performClick()
        val user = Device.waitFor(what = "the host's login at the server", report = { server.requests.toString() }) {
            server.state.users.values.firstOrNull { it.sdkUserId == hostUser }
        }
        assertEquals("Sam Example", user.fullName)
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("POST /sdk/v1/clients/stub-sdk/users?sdk_user_id=$hostUser") })

        // now logged in: the follow reaches the server as the host's user
        Device.waitFor(what = "the host's message") { ShadowToast.getTextOfLatestToast() == "Signed in as Sam Example" }
        Screens.waitForView(main, R.id.user_follow_btn, "the podcast's follow button").performClick()
        Device.waitFor(what = "the follow at the server", report = { server.requests.toString() }) { "u-morning" in user.follows }

        // the host's logout (BullhornSdk.getInstance().logout()): the SDK goes back to a new anonymous account
        val accounts = server.state.users.size
        HostActivity.Account.onLogoutRequired(main)
        val anonymous = Device.waitFor(what = "the logout", report = { server.requests.toString() }) {
            server.state.users.values.drop(accounts).firstOrNull()
        }
        assertTrue(anonymous.anonymous)
    }
}
