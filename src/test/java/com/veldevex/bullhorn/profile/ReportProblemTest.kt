/*
 * Drives the report screen against a stub server, opening it through MainActivity.navigate with a
 * podcast name and link. The first test keeps the send action from posting while the email is
 * invalid. It then reads the stored report back from the server state to compare each field. The
 * second test sends, backs out once the form locks, and checks that only the report screen leaves.
 */
package com.veldevex.bullhorn.profile

import android.widget.EditText
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.child
import com.veldevex.bullhorn.stub.server.str
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Report a problem: the report screen (the main navigation's ReportProblem route, with the episode's link
 * filled in) sends the user's email and text to the server once both are valid, and then closes.
 */
@RunWith(RobolectricTestRunner::class)
class ReportProblemTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun reportReachesTheServer() {
        val main = Screens.startMain(server)
        val link = "${server.url}/podcasts/morning-brief"
        main.navigate(MainRoutes.ReportProblem(ReportProblemParams(userName = "Morning Brief", postLink = link)))
        val issue = Screens.waitForView(main, R.id.report_issue_input) as EditText
        assertEquals(link, issue.text.toString())

        // an invalid email keeps the send action off
        val email = main.findViewById<EditText>(R.id.report_email_input)
        assertEquals(main.getString(R.string.cd_user_email), email.hint.toString())
        email.setText("ann.example")
        Screens.clickAction(main, R.id.action_send)
        // "ann.example" has no @, so no request line may start with a POST to /v1/reports; the
        // request log goes in the message if one does.
        assertFalse(server.requests.toString(), server.requests.any { it.startsWith("POST /v1/reports") })

        email.setText("ann@example.com")
        main.findViewById<EditText>(R.id.report_name_input).setText("Ann")
        issue.setText("The episode stops after a minute")
        Screens.clickAction(main, R.id.action_send)
        // Waits for the first report in the server's state; if it never comes, the failure shows
        // every request the server saw.
        val report = Device.waitFor(what = "the report at the server", report = { server.requests.toString() }) { server.state.reports.firstOrNull() }
        assertEquals("ann@example.com", report.str("email"))
        assertEquals("The episode stops after a minute", report.str("description"))
        assertEquals("Ann", report.str("name"))
        assertEquals("Morning Brief", report.str("username"))
        // The form never picks a reason, so the report carries the first entry of the reason
        // array.
        assertEquals(main.resources.getStringArray(R.array.bh_report_problem_what_array).first(), report.str("reason"))
        val reporter = server.state.users.values.last()   // the anonymous account that launch() made
        // who_reported sits inside system_info and holds that account's username, not the name
        // typed into the form.
        assertEquals(reporter.username, report.child("system_info")?.str("who_reported"))

        // the screen closes after its success message
        Device.waitFor(what = "the report screen to close") { !Screens.shows(main, R.id.report_issue_input) }
    }

    @Test
    fun backBeforeTheScreenClosesKeepsThePreviousScreen() {
        val main = Screens.startMain(server)
        main.navigate(MainRoutes.Settings())
        Screens.waitForView(main, R.id.settings_appearance)
        main.navigate(MainRoutes.ReportProblem(ReportProblemParams(userName = "Morning Brief", postLink = "${server.url}/podcasts/morning-brief")))
        val issue = Screens.waitForView(main, R.id.report_issue_input) as EditText
        main.findViewById<EditText>(R.id.report_email_input).setText("ann@example.com")
        issue.setText("The episode stops after a minute")
        Screens.clickAction(main, R.id.action_send)

        // the success message locks the form; the user goes back before the screen closes itself
        Device.waitFor(what = "the report's success", report = { server.requests.toString() }) { !issue.isEnabled }
        // Back is pressed while the success message has the form locked and before the screen
        // closes on its own.
        main.onBackPressedDispatcher.onBackPressed()
        // Gives the screen time to run its own close as well. Settings must still show afterwards,
        // so the back and that close together may remove only the report screen.
        Device.run(1500)
        // The dump of the view tree goes in the message for the case where Settings is gone.
        assertTrue(Device.dump(main.window.decorView).toString(), Screens.shows(main, R.id.settings_appearance))
    }
}
