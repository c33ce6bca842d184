/*
 * Takes one signed-in listener through an episode's details page against a new stub server for
 * each test. Each step acts through a view, navigation or a callback, then polls with
 * Device.waitFor until the server's request log, its shared state or the screen shows the result,
 * with the view dump and request log as the failure report. Every read or change of server.state
 * here is made inside synchronized on it. The steps run in order: the login comes first, and the
 * viewer found after it is checked later for likes and reminders.
 */
package com.veldevex.bullhorn.podcast

import android.content.Intent
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Episode details of a signed-in listener: the transcript tab shows the server's transcript, Like
 * reaches the server and the next read of the episode comes back liked, Share hands the episode's
 * link to the system's share sheet (or says that an episode removed at the server is not available),
 * and Remind on a scheduled episode reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class EpisodeDetailsTest {
    /**
     * Started before and stopped after each test, so a like, a reminder or a removed post does not
     * carry into another test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * First view with the id anywhere under the window's decor view, or null while the screen has
     * not built it yet.
     */
    private fun MainActivity.view(id: Int) = Device.viewsById(window.decorView, id).firstOrNull()

    @Test
    fun transcriptLikeShareAndRemind() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        // A lambda, so each failed wait reports the view tree and requests as they are at that
        // moment.
        val report = { Device.dump(main.window.decorView).toString() + server.requests }
        HostActivity.Account.onLoginRequired(main)
        Device.waitFor(what = "the host's login") { ShadowToast.getTextOfLatestToast()?.startsWith("Signed in") }
        // single() also checks that the login made exactly one server user with this SDK id.
        val viewer = synchronized(server.state) { server.state.users.values.single { it.sdkUserId == "example-user-1" } }

        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-bytes", "p-201")))
        val tabs = Device.waitFor(what = "the episode", report = report) { main.view(R.id.post_details_tabs) as? TabLayout }
        // The second tab; the next wait checks that it shows two lines of the server's transcript.
        tabs.getTabAt(1)!!.view.performClick()
        Device.waitFor(what = "the transcript", report = report) { Device.texts(main.window.decorView).containsAll(listOf("Caching is easy to add.", "Let's look at three rules.")) }

        // the like and share buttons show their icons inside them
        for ((button, icon) in listOf(R.id.post_like_btn_cnt to R.id.post_like_btn, R.id.post_share_btn_cnt to R.id.post_share_btn)) {
            // The assertion covers a missing icon (null), an unset drawable and a zero width
            // alike.
            val shown = main.view(button)!!.findViewById<ImageView>(icon)
            assertTrue(Device.dump(main.window.decorView).toString(), shown?.drawable != null && shown.width > 0)
        }
        main.view(R.id.post_like_btn_cnt)!!.performClick()
        Device.waitFor(what = "the like", report = report) { server.requests.contains("POST /v1/posts/p-201/like/on") }
        assertTrue(synchronized(server.state) { "p-201" in viewer.likes })
        // Counts the episode reads so far, so the wait below can tell a new read after navigating
        // back in.
        val reads = server.requests.count { it.startsWith("GET /v1/posts/p-201") }
        main.navigateUp()
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-bytes", "p-201")))
        Device.waitFor(what = "the episode read again, liked", report = report) {
            // Both must hold: a new GET of the post and the like button's description starting
            // with Unlike, so the liked state is checked on the screen built from the new read.
            server.requests.count { it.startsWith("GET /v1/posts/p-201") } > reads && main.view(R.id.post_like_btn)?.contentDescription?.startsWith("Unlike") == true
        }

        main.view(R.id.post_share_btn_cnt)!!.performClick()
        // The share sheet is the next activity that main started; ACTION_CHOOSER carries the
        // actual send intent in EXTRA_INTENT.
        val chooser = Device.waitFor(what = "the share sheet", report = report) { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("${server.url}/podcasts/byte-size/posts/caching", send.getStringExtra(Intent.EXTRA_TEXT))
        // the episode removed at the server: Share says it is not available
        synchronized(server.state) { server.state.posts.remove("p-201") }
        main.view(R.id.post_share_btn_cnt)!!.performClick()
        // The share error string with the not-available string as its argument, which is what the
        // screen must show once the post is gone from the server.
        val gone = main.getString(R.string.bh_error_post_share, main.getString(R.string.bh_error_post_not_available))
        Device.waitFor(what = "the not-available message", report = report) { gone in Device.texts(main.window.decorView) }

        // a scheduled episode: its Remind (the player's details page action) reaches the server
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-bytes", "p-250")))
        // Waits until p-250 is in the post repository, since the remind callback takes the loaded
        // post, not an id.
        val scheduled = Device.waitFor(what = "the scheduled episode", report = report) { ServiceLocator.postRepository.getPost("p-250") }
        // Calls the remind action through the post callback rather than a view tap.
        PostCallbackFactory.create(main).onPostRemindPressed(scheduled)
        Device.waitFor(what = "the reminder", report = report) { server.requests.contains("PUT /v1/posts/p-250/reminders") }
        // The reminder is checked in the server's state, not only as a request.
        assertTrue(synchronized(server.state) { "p-250" in viewer.reminders })
        // The local copy can change after the request is seen, so this waits for isReminded
        // instead of asserting it.
        Device.waitFor(what = "the reminder in the local copy", report = report) { ServiceLocator.postRepository.getPost("p-250")?.base?.isReminded }
    }
}
