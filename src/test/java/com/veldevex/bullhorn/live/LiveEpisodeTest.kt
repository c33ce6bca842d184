package com.veldevex.bullhorn.live

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.player.PlayerFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Live episodes from Home, as a listener uses them: the live one joins its session (the native meeting
 * client's listener connection to the stand-in) and loads the stream that the session names, and its Chat
 * and Questions tabs show; what the listener types, likes and votes reaches the server and comes back through
 * the session. A scheduled interactive episode's Remind me, on the player's details page, reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class LiveEpisodeTest : PlayerFixture() {
    private fun requests(path: String) = requests().count { it.startsWith(path) }

    private fun report(activity: Activity) = { screen(activity) }

    /** Plays [title] from the Home feed; returns the player screen that opens. */
    private fun playFromHome(title: String): FragmentActivity {
        val shown = Device.waitFor(what = "$title on Home", report = report(main)) { Device.findText(main.window.decorView, title) }
        generateSequence(shown as View) { it.parent as? View }.firstNotNullOf { Device.viewsById(it, R.id.post_play_btn).firstOrNull() }.performClick()
        return openPlayer()
    }

    private fun click(activity: Activity, id: Int, within: View = activity.window.decorView) =
        Device.waitFor(what = "view ${activity.resources.getResourceEntryName(id)}", report = report(activity)) { Device.viewsById(within, id).firstOrNull() }.performClick()

    /** Types [text] into the full-screen input that tapping the page's input opened, and sends it. */
    private fun send(player: FragmentActivity, text: String) {
        val input = Device.waitFor(what = "the input", report = report(player)) {
            Device.viewsById(player.window.decorView, R.id.chat_input).firstOrNull { it.isFocusable } as EditText?
        }
        input.setText(text)
        click(player, R.id.chat_send_btn)
        Device.run(300)
    }

    @Test
    fun liveEpisodeShowsChatAndQuestionsAndWhatTheListenerSendsComesBackThroughTheSession() {
        HostActivity.Account.onLoginRequired(main)   // the host signs its user in
        Device.waitFor(what = "the sign-in") { !ServiceLocator.accountRepository.isAnonymous }
        val player = playFromHome("Night Owls Tonight")
        val root = player.window.decorView
        Device.waitFor(what = "the session, the stream and the Chat and Questions tabs", report = report(player)) {
            requests("GET /live/p-399/listener") > 0 && requests("GET /live/p-399/header.mph") > 0 && requests("GET /live/p-399/p") > 0 &&
                Device.viewsById(root, R.id.player_tabs).isNotEmpty() && Device.texts(root).containsAll(listOf("Chat", "Questions", "Alice Adams: Space please!"))
        }
        // the stream keeps playing: 5 s further on (at the live's own time, 25 minutes in, where the timeline shows the
        // poll tile), with newer fragments fetched
        val state = { ServiceLocator.playerRepository.playerStateLiveData.value!! }
        val (position, fetched) = Device.waitFor(what = "playback", report = { "${state()}" }) { state().takeIf { it.state == PlayerState.Playing } }.position to requests("GET /live/p-399/p")
        Device.waitFor(what = "playback 5 s on, with newer fragments", report = { "from $position: ${state()}" }) {
            state().state == PlayerState.Playing && state().position >= position + 5_000 && requests("GET /live/p-399/p") > fetched
        }

        // an empty message is refused; a typed one reaches the server and shows through the session
        val bulletin = server.state.bulletins.getValue("b-399")
        val me = server.state.users.values.first { it.sdkUserId == HostActivity.Account.user.sdkUserId }
        assertTrue("the input says where to type", (Device.viewsById(root, R.id.chat_input).first() as EditText).hint?.isNotEmpty() == true)
        click(player, R.id.chat_input)
        send(player, "")
        assertEquals(0, requests("POST /interactive/v1/bulletins/b-399/messages"))
        send(player, "Hello owls")
        Device.waitFor(what = "the message in the chat", report = report(player)) { Device.texts(root).any { it.endsWith(": Hello owls") } }
        assertTrue(synchronized(server.state) { bulletin.messages.any { it.userId == me.id && it.text == "Hello owls" } })

        // a question, the same way, and a like of another one
        player.onBackPressedDispatcher.onBackPressed()
        Device.waitFor(what = "the player") { Device.findText(root, "Questions") }
        Device.clickText(root, "Questions")
        click(player, R.id.chat_input)
        send(player, "Is the test on air?")
        Device.waitFor(what = "the question in the list", report = report(player)) { "Is the test on air?" in Device.texts(root) }
        assertTrue(synchronized(server.state) { bulletin.questions.any { it.userId == me.id && it.text == "Is the test on air?" } })
        player.onBackPressedDispatcher.onBackPressed()
        Device.waitFor(what = "the player") { Device.findText(root, "Questions") }
        Device.clickText(root, "Questions")
        // (the list shows one row on this small screen: scroll to the second)
        Device.waitFor(what = "the questions", report = report(player)) { Device.viewsById(root, R.id.questions_list).singleOrNull() as RecyclerView? }.scrollToPosition(1)
        val question = Device.waitFor(what = "the seeded question", report = report(player)) { Device.findText(root, "Any new gadgets this week?") }
        click(player, R.id.question_like_btn, question.parent as View)
        Device.waitFor(what = "the like on the server and in the list", report = report(player)) {
            synchronized(server.state) { me.id in bulletin.questions.first { it.id == "q-2" }.likes } &&
                (Device.viewsById(question.parent as View, R.id.question_like_value).single() as TextView).text == "1"
        }

        // a vote on the display's poll tile (two of the three earlier votes were for Space)
        val answers = Device.waitFor(what = "the poll tile", report = report(player)) {
            (Device.viewsById(root, R.id.tile_recycler).firstOrNull() as RecyclerView?)?.takeIf { it.childCount == 3 }
        }
        Device.clickText(answers, "Space")
        Device.waitFor(what = "the vote on the server and the share on the tile", report = report(player)) {
            synchronized(server.state) { me.id in bulletin.pollAnswers["v-1"].orEmpty() } && "75%" in Device.texts(root)
        }

        // signed out (which stops the player), sending sends the listener to the host's login first; nothing is posted
        HostActivity.Account.onLogoutRequired(main)
        Device.waitFor(what = "the sign-out") { ServiceLocator.accountRepository.isAnonymous }
        val again = playFromHome("Night Owls Tonight")
        Device.waitFor(what = "the Chat tab", report = report(again)) { Device.viewsById(again.window.decorView, R.id.player_tabs).isNotEmpty() }
        click(again, R.id.chat_input)
        send(again, "Hello again")
        val login = Device.waitFor(what = "the login sheet", report = report(again)) {
            (again.supportFragmentManager.findFragmentByTag("LoginBottomSheet") as? DialogFragment)?.dialog?.window?.decorView
        }
        click(again, R.id.dialog_positive_btn, login)
        Device.waitFor(what = "the host's login") { !ServiceLocator.accountRepository.isAnonymous }
        assertEquals(1, requests("POST /interactive/v1/bulletins/b-399/messages"))
    }

    @Test
    fun aReactionPickedInTheFullScreenChatAfterTheScreenIsRecreatedReachesTheServer() {
        HostActivity.Account.onLoginRequired(main)
        Device.waitFor(what = "the sign-in") { !ServiceLocator.accountRepository.isAnonymous }
        val first = playFromHome("Night Owls Tonight")
        Device.waitFor(what = "the chat", report = report(first)) { Device.findText(first.window.decorView, "Alice Adams: Space please!") }
        click(first, R.id.chat_input)   // the full-screen chat; then the screen is re-created, as a theme or language change does
        Device.waitFor(what = "the full-screen input", report = report(first)) { Device.viewsById(first.window.decorView, R.id.chat_input).firstOrNull { it.isFocusable } }
        val player = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(first), "controller").recreate().get() as FragmentActivity
        val message = Device.waitFor(what = "the chat again", report = report(player)) { Device.findText(player.window.decorView, "Alice Adams: Space please!") }
        generateSequence(message as View) { it.parent as? View }.first { it.id == R.id.chat_root }.performLongClick()
        (Device.viewsById(sheet(player, "ReactionsBottomSheet"), R.id.reactions_list).single() as RecyclerView).getChildAt(0).performClick()
        Device.waitFor(what = "the reaction on the server", report = report(player)) { requests().any { it.startsWith("POST /interactive/v1/messages/") } }
    }

    @Test
    fun scheduledInteractiveEpisodesRemindMeReachesTheServer() {
        // the second of the scheduled episodes: swipe the row on
        val first = Device.waitFor(what = "the scheduled episodes", report = report(main)) { Device.findText(main.window.decorView, "Ask Us Anything") }
        generateSequence(first as View) { it.parent as? View }.filterIsInstance<RecyclerView>().first().scrollToPosition(1)
        val player = playFromHome("Live Code Review")
        // Remind me shows, and draws otherwise once reminded
        val remind = Device.waitFor(what = "Remind me", report = report(player)) {
            Device.viewsById(player.window.decorView, R.id.post_schedule_remind_btn).firstOrNull() as ImageView?
        }
        val notReminded = remind.drawable.current
        click(player, R.id.post_schedule_remind_btn)
        Device.waitFor(what = "the reminder on the server", report = report(player)) { requests("PUT /v1/posts/p-251/reminders") == 1 }
        val me = synchronized(server.state) { server.state.users.values.single { it.anonymous } }
        assertTrue(synchronized(server.state) { "p-251" in me.reminders })
        Device.waitFor(what = "Remind me on", report = report(player)) { Device.viewsById(player.window.decorView, R.id.post_schedule_remind_btn).single().isActivated }
        assertNotSame(notReminded, remind.drawable.current)
    }
}
