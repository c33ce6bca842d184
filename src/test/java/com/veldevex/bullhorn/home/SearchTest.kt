/*
 * Checks searching and recent searches from the Search tab. A query with no match must show the
 * empty-list text, and "owls" must show only the matching podcast and send the podcasts search
 * request. Opening Night Owls from the results must request its profile with context=search. After
 * going back, closing the search must show Night Owls among the recent searches fetched from the
 * server.
 */
package com.veldevex.bullhorn.home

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
 * Search and recent searches: the Search tab's query shows the matching podcasts; opening one from
 * the results records a recent search on the server, which the tab shows once the search is closed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SearchTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun searchShowsMatchesAndOpeningOneIsARecentSearch() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView
        val report = { Device.dump(root).toString() + server.requests }

        main.findViewById<android.view.View>(R.id.bh_navigation_search).performClick()
        Device.waitFor(what = "the search panel", report = report) { Device.viewsById(root, R.id.search_panel).firstOrNull() }.performClick()
        val search = Device.waitFor(what = "the search field", report = report) { Device.viewsById(root, R.id.search_view).firstOrNull() as SearchView? }
        search.setQuery("zebra", false)
        // The no-match query runs first, so the empty text is seen before any results are on
        // screen.
        Device.waitFor(what = "the empty results for \"zebra\"", report = report) { main.getString(R.string.bh_list_empty) in Device.texts(root) }
        search.setQuery("owls", false)
        // Requiring "Byte Size" to be gone shows the list was filtered, not just loaded in full.
        Device.waitFor(what = "the results for \"owls\"", report = report) { Device.texts(root).let { "Night Owls" in it && "Byte Size" !in it } }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /v1/networks/stub-network/podcasts?") && "owls" in it })

        Device.clickText(root, "Night Owls")
        // Waits on the profile request carrying context=search, since that request is what records
        // the recent search.
        Device.waitFor(what = "the podcast's profile", report = report) { server.requests.any { it.startsWith("GET /v1/users/u-owls?") && "context=search" in it } }
        Device.waitFor(what = "the profile", report = report) { Device.texts(root).contains("Monday Night") }
        main.onBackPressedDispatcher.onBackPressed()

        // closing the search (the close button clears the text, then closes) shows the recent searches
        Device.waitFor(what = "the recent searches", report = report) {
            // The button is tapped on every try of the wait, because one tap may only clear the
            // text; firstOrNull keeps a missing button from throwing.
            Device.viewsById(root, androidx.appcompat.R.id.search_close_btn).firstOrNull()?.performClick()
            Device.viewsById(root, R.id.recent_users).firstOrNull()?.let { Device.texts(it).contains("Night Owls") }
        }
        // The recent list must come from the server's recent-searches request, not only from state
        // kept on the device.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /v1/search/users/recent") })
    }
}
