package com.veldevex.bullhorn.live

import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The live episode view through the program's own path: a signed-in listener plays the live episode
 * from the Home feed; the player screen opens on it and its bulletin (chat, questions, poll tile) comes
 * over HTTP into the bulletin repository that the chat, questions and tile views render. The meeting
 * client is the idle stand-in, so the player keeps waiting for the session and the screen keeps the tabs
 * hidden: a chat message, a question and a poll answer are sent through the repository calls that those
 * views make; they reach the server and show in the next read.
 */
@RunWith(RobolectricTestRunner::class)
class LiveEpisodeTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun liveEpisodeShowsChatQuestionsAndPollAndSendsToTheServer() {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        HostActivity.Account.onLoginRequired(main)   // the host signs its user in, as the SDK asks it to
        Device.waitFor(what = "the sign-in") { !ServiceLocator.accountRepository.isAnonymous }

        // play the live episode from the Home feed: the player screen opens
        val title = Device.waitFor(what = "the live episode on Home", report = { Device.dump(main.window.decorView).toString() }) {
            Device.findText(main.window.decorView, "Night Owls Tonight")
        }
        generateSequence(title as View) { it.parent as? View }.firstNotNullOf { Device.viewsById(it, R.id.post_play_btn).firstOrNull() }.performClick()
        // (the first activity started for a result may be the notifications permission request)
        val playerIntent = Device.waitFor(what = "the player screen", report = { "toast: ${ShadowToast.getTextOfLatestToast()}" }) {
            shadowOf(main).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == PlayerActivity::class.java.name }
        }
        val player = Device.startActivity(playerIntent).get()
        val report = { "screen:\n${Device.dump(player.window.decorView)}requests: ${server.requests}" }
        Device.waitFor(what = "the live episode on the player screen", report = report) { "Night Owls Tonight" in Device.texts(player.window.decorView) }

        // the bulletin that the chat, questions and tiles views read comes from the server
        val bulletins = ServiceLocator.playerRepository.bulletinRepository
        val loaded = Device.waitFor(what = "the bulletin", report = report) { bulletins.bulletinLiveData.value?.takeIf { it.questions.data.isNotEmpty() } }
        assertEquals(listOf("Space please!", "Calling in soon.", "Great show tonight.", "Hi owls!"), loaded.messages.data.map { it.text })
        assertEquals(listOf("Will you cover the launch?", "Any new gadgets this week?"), loaded.questions.data.map { it.text })
        assertEquals(listOf("Space" to 2, "Elections" to 0, "Gadgets" to 1), loaded.tilesMap.getValue("t-1").pollVariants.map { it.value to it.answersCount })

        // post a chat message and a question, answer the poll (what the chat, questions and poll views call)
        bulletins.createChatMessage("Hello from the test")
        bulletins.createQuestion("Is the test on air?")
        bulletins.choosePollVariant("t-1", "v-3")
        val me = server.state.users.values.first { it.sdkUserId == HostActivity.Account.user.sdkUserId }
        val bulletin = server.state.bulletins.getValue("b-399")
        Device.waitFor(what = "the posts on the server", report = report) {
            bulletin.messages.any { it.userId == me.id && it.text == "Hello from the test" } &&
                bulletin.questions.any { it.userId == me.id && it.text == "Is the test on air?" } &&
                me.id in bulletin.pollAnswers["v-3"].orEmpty()
        }
        // the server's answer to the vote is what the poll shows; the next read has the message and the question
        Device.waitFor(what = "the vote in the poll", report = report) {
            bulletins.bulletinLiveData.value!!.getPollVariant("t-1", "v-3")!!.let { it.userVoted && it.answersCount == 2 }
        }
        val reread = runBlocking { ServiceLocator.playerLibraryRepository.loadBulletin("b-399", BulletinUpdateMode.Normal).getOrThrow() }
        assertEquals("Hello from the test", reread.messages.data.first().text)
        assertEquals("Is the test on air?", reread.questions.data.last().text)
    }
}
