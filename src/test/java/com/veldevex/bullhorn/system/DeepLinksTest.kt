package com.veldevex.bullhorn.system

import android.content.Intent
import android.net.Uri
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Deep links: a link that the host's intent filter accepts ({scheme}://{host}/podcasts/{user}/posts/{post})
 * starts the host, which hands it to the SDK; MainActivity opens that episode's details, loaded from the
 * stand-in server by the names in the link.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinksTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun anEpisodeLinkOpensTheEpisodeDetails() {
        val link = Uri.parse("${HostActivity.DEEP_LINK_SCHEME}://${HostActivity.DEEP_LINK_HOST}/podcasts/morning-brief/posts/city-council")
        val (_, mainIntent) = Device.startHost(Intent(Intent.ACTION_VIEW, link))
        assertEquals(link, mainIntent.data)

        val main = Device.startActivity(mainIntent).get() as MainActivity
        val report = { "screen:\n${Device.dump(main.window.decorView)}requests: ${server.requests}" }
        Device.waitFor(what = "the episode's details", report = report) {
            Device.texts(main.window.decorView).containsAll(listOf("City Council Votes", "The council voted on the new budget."))
        }
        assertEquals(true, server.requests.any { it.startsWith("GET /v1/users/morning-brief/posts/city-council") })
    }
}
