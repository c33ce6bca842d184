/*
 * Checks that the Categories screen shows the "No internet connection" error when its first load
 * finds no server, and that the retry loads the list once the server is up again. The test keeps
 * the server's port, stops the server before it opens Categories and restarts the server on that
 * port only after the error shows, so the retry is the only request that can succeed.
 */
package com.veldevex.bullhorn.home

import android.view.View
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
 * The data screens' load states (DataScreenViewModel, shown here by Categories): a first load that
 * fails shows the error ("No internet connection") with a retry that loads once the server answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class LoadErrorsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Taps the profile tab, waits until its Categories row can be found, then taps that row's
     * setting_item_content view to open the screen.
     */
    private fun openCategories(main: MainActivity) {
        val root = main.window.decorView
        main.findViewById<View>(R.id.bh_navigation_profile).performClick()
        val row = Device.waitFor(what = "the profile tab", report = { Device.dump(root).toString() }) {
            Device.viewsById(root, R.id.main_profile_categories).firstOrNull()
        }
        Device.viewsById(row, R.id.setting_item_content).first().performClick()
    }

    /**
     * The screen counts as failed while any content_error view can be found under root.
     */
    private fun error(root: View) = Device.viewsById(root, R.id.content_error).isNotEmpty()

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoads() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val root = main.window.decorView
        val report = { Device.dump(root).toString() }
        // The port is read before stopping so that StubServer.start(port) can bring the server
        // back at the address the app already calls.
        val port = server.port
        // The server stops after MainActivity has started but before Categories opens, so the
        // screen's first load is the one that fails.
        server.stop()

        // the first load fails: the error and its retry
        openCategories(main)
        Device.waitFor(what = "the error", report = report) { error(root) && "No internet connection" in Device.texts(root) }
        server = StubServer.start(port)
        val retry = Device.viewsById(root, R.id.content_retry).first()
        assertTrue("the retry button shows", retry.width > 0 && retry.height > 0)
        retry.performClick()
        // Both halves are required: the error must be gone and the category names must be shown,
        // so a retry that loads but leaves the error up still fails the test.
        Device.waitFor(what = "the categories", report = report) { !error(root) && Device.texts(root).containsAll(listOf("News", "Technology")) }

    }
}
