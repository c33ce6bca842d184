package com.veldevex.bullhorn.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Home feed's channel rules: a channel that groups its shows by category lists them under the
 * category titles, one that doesn't lists them plainly; the chosen channel is kept for the next time
 * Home opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class FeedRulesTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /** The texts of the feed's rows below the channel tabs (the chosen channel's shows). */
    private fun channelRows(root: View): List<String> {
        val list = Device.viewsById(root, R.id.content_list).firstOrNull() as RecyclerView? ?: return emptyList()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val tabs = rows.indexOfFirst { Device.viewsById(it, R.id.section_tabs).isNotEmpty() }
        return if (tabs < 0) emptyList() else rows.drop(tabs + 1).flatMap { Device.texts(it) }
    }

    @Test
    fun channelsGroupByCategoryOrNotAndTheChoiceIsKept() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get()
        val root = main.window.decorView
        val report = { Device.dump(root).toString() }

        // "All Shows" groups by its two categories; a show of both stands in each
        val grouped = listOf("News", "Morning Brief", "Night Owls", "Technology", "Byte Size", "Night Owls")
        Device.waitFor(what = "the first channel's groups", report = report) { channelRows(root) == grouped }

        // "Talk" doesn't group: its shows only, no category titles
        val tabs = Device.viewsById(root, R.id.section_tabs).first() as ViewGroup
        Device.clickText(tabs, "Talk")
        Device.waitFor(what = "the Talk channel", report = report) { channelRows(root) == listOf("Morning Brief", "Night Owls") }

        // Home opened again starts on the channel chosen last
        main.finish()
        val again = Device.startActivity(mainIntent).get().window.decorView
        Device.waitFor(what = "Home again", report = { Device.dump(again).toString() }) { channelRows(again).isNotEmpty() }
        Device.run(300)
        assertEquals(listOf("Morning Brief", "Night Owls"), channelRows(again))
    }
}
