package com.veldevex.bullhorn.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.StubState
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
 * Paging (PagingUtils.createPager, as the category profile uses it): a list longer than a page loads
 * the next page, as the server's meta.next names it, when the user scrolls to its end, and ends there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PagingTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // 25 more News episodes, older than the seed's: 31 in all, two pages of 20
        synchronized(server.state) {
            val now = System.currentTimeMillis()
            for (i in 1..25) {
                val at = now - (300L + i) * StubState.HOUR
                server.state.posts["p-old-$i"] = StubState.Post("p-old-$i", "u-morning", "old-$i", "Old Brief $i", null,
                    "pre_recorded_event", "finished", 60, at, at - 60_000, at, null, false, null, null, null)
            }
        }
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView
        val report = { Device.dump(root).toString() + server.requests.filter { "recent_episodes" in it } }

        main.findViewById<View>(R.id.bh_navigation_profile).performClick()
        val row = Device.waitFor(what = "the profile tab", report = report) { Device.viewsById(root, R.id.main_profile_categories).firstOrNull() }
        Device.viewsById(row, R.id.setting_item_content).first().performClick()
        Device.waitFor(what = "the categories", report = report) { Device.findText(root, "News") }
        Device.viewsById(Device.findText(root, "News")!!.parent as View, R.id.category_root).first().performClick()
        Device.waitFor(what = "the first page", report = report) { Device.texts(root).contains("Markets Open") }

        val list = Device.viewsById(root, R.id.content_list).first() as RecyclerView
        // down by the list's height a step, as a drag does (binding rows top-down)
        Device.waitFor(what = "the last episode", report = report) {
            list.scrollBy(0, list.height)
            Device.texts(root).contains("Old Brief 25")
        }
        val pages = server.requests.filter { "recent_episodes" in it }
        assertTrue(pages.toString(), pages.any { "page%5D=2" in it } && pages.none { "page%5D=3" in it })
    }
}
