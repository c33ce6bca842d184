/*
 * Opens sheets in MainActivity against a fresh StubServer. The login sheet behind the profile's
 * follow button must carry its texts, and the options sheets of a profile and of a post must stack
 * their rows. assertRowsApart waits for at least two measured rows and then compares each row with
 * the one before it. dismiss closes each sheet by its tag before the next one is opened.
 */
package com.veldevex.bullhorn.podcast

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.profile.Screens
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The sheets a listener opens from a podcast and an episode show their words, and their rows one under another. */
@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /** Waits for the sheet [tag] to be laid out; asserts that its visible rows (two or more) don't overlap. */
    private fun assertRowsApart(main: MainActivity, tag: String) {
        // The block gives null, and the wait goes on, until the sheet's first child is a ViewGroup
        // with two or more rows that are shown and have a height. Rows that are not laid out yet
        // therefore neither pass nor fail the check.
        val rows = Device.waitFor(what = "the rows of the $tag") {
            ((Screens.sheet(main, tag) as ViewGroup).getChildAt(0) as? ViewGroup)?.let { list ->
                (0 until list.childCount).map(list::getChildAt).filter { it.isShown && it.height > 0 }.takeIf { it.size > 1 }
            }
        }
        // Rows are compared in child order: a row whose top is 120 passes after a row that ends at
        // 120, while a top of 110 fails.
        rows.zipWithNext().forEach { (a, b) -> assertTrue("$tag: row ${b.id} overlaps ${a.id}", b.top >= a.bottom) }
    }

    private fun dismiss(main: MainActivity, tag: String) {
        (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
        // Lets the dismissal run through before the test opens the next sheet.
        Device.run(100)
    }

    @Test
    fun sheetsShowTheirWordsAndRowsApart() {
        val main = Screens.startMain(server)
        main.navigate(MainRoutes.UserProfile(UserProfileParams("u-bytes")))
        Device.waitFor(what = "the profile") { "Byte Size" in Device.texts(main.window.decorView) }

        // single() fails unless the profile shows exactly one follow button; with nobody logged
        // in, tapping it brings up the login sheet.
        Device.viewsById(main.window.decorView, R.id.user_follow_btn).single().performClick()
        val login = Device.texts(Screens.sheet(main, "LoginBottomSheet"))
        assertTrue(login.toString(), login.containsAll(listOf("Log in", "Log in to keep your favorites", "Continue")))
        dismiss(main, "LoginBottomSheet")

        Screens.clickAction(main, R.id.action_options)
        assertRowsApart(main, "UserOptionsBottomSheet")
        dismiss(main, "UserOptionsBottomSheet")

        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-bytes", "p-201")))
        Screens.waitForView(main, R.id.post_details_view)
        Screens.clickAction(main, R.id.action_options)
        assertRowsApart(main, "PostOptionsBottomSheet")
    }
}
