/*
 * Checks the search rules through startSearch, which opens the Search tab and also sets root, the
 * field that report and shows read. A four-letter query loads podcast results; a two-letter query
 * must leave those results up and send no request with its text. A longer query then finds
 * podcasts, and the Episodes tab must show episodes fetched from the network's posts endpoint.
 */
package com.veldevex.bullhorn.home

import android.view.View
import androidx.appcompat.widget.SearchView
import com.veldevex.bullhorn.R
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
 * Search rules: a query of one or two letters keeps the results of the last longer one; the Episodes
 * tab searches the network's episodes instead of its podcasts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SearchRulesTest {
    private lateinit var server: StubServer
    private lateinit var root: View
    /**
     * report reads root only when it is called; calling it before startSearch has set root throws
     * UninitializedPropertyAccessException.
     */
    private val report = { Device.dump(root).toString() + server.requests.filter { "filter%5Btext%5D" in it } }

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun startSearch(): SearchView {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        root = main.window.decorView
        main.findViewById<View>(R.id.bh_navigation_search).performClick()
        // The search panel is only a button: tapping it is what brings up the search_view field.
        Device.waitFor(what = "the search panel", report = report) { Device.viewsById(root, R.id.search_panel).firstOrNull() }.performClick()
        return Device.waitFor(what = "the search field", report = report) { Device.viewsById(root, R.id.search_view).firstOrNull() as SearchView? }
    }

    /**
     * Returns true when every present text is on screen and absent is not.
     */
    private fun shows(vararg present: String, absent: String) =
        Device.texts(root).let { t -> present.all { it in t } && absent !in t }

    @Test
    fun aShortQueryKeepsTheLastResultsAndTheEpisodesTabSearchesEpisodes() {
        val search = startSearch()
        search.setQuery("byte", false)
        Device.waitFor(what = "the results for \"byte\"", report = report) { shows("Byte Size", absent = "Night Owls") }
        search.setQuery("ow", false)
        // A fixed wait is used here because the rule is that nothing changes, so there is no state
        // to wait for.
        Device.run(500)
        assertTrue(report(), shows("Byte Size", absent = "Night Owls"))
        // Both forms catch "ow" as the whole filter value, in the middle or at the end, while
        // "filter%5Btext%5D=owls" matches neither.
        assertTrue(report(), server.requests.none { "filter%5Btext%5D=ow&" in it || it.endsWith("filter%5Btext%5D=ow") })

        search.setQuery("night", false)
        // The absence of "Monday Night", an episode, shows that the podcasts tab is still the one
        // on display.
        Device.waitFor(what = "the podcast results", report = report) { shows("Night Owls", absent = "Monday Night") }
        var tab: View = Device.findText(root, "Episodes")!!
        // Climbs from the label to its first clickable ancestor, since the text view itself may
        // not take clicks.
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        Device.waitFor(what = "the episode results", report = report) { shows("Monday Night", "Sunday Night", absent = "Markets Open") }
        assertTrue(report(), server.requests.any { it.startsWith("GET /v1/networks/stub-network/posts?") && "night" in it })
    }
}
