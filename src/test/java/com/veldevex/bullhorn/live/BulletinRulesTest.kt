package com.veldevex.bullhorn.live

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.StubState
import com.veldevex.bullhorn.ui.model.LoadingState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules under the live episode view, on the program's own stack against the stand-in server:
 * the JSON:API bulletin mapped to the domain (users, reactions, question events, the tile timeline),
 * chat message paging and its failure rule, the poll answer and the question like (optimistic, then
 * the server's answer or the revert).
 */
@RunWith(RobolectricTestRunner::class)
class BulletinRulesTest {
    private lateinit var server: StubServer
    private val repository get() = ServiceLocator.playerRepository.bulletinRepository
    private val bulletin get() = repository.bulletinLiveData.value!!
    private val minute = StubState.MINUTE.toInt()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
        Device.startHost()
        HostActivity.Account.onLoginRequired(RuntimeEnvironment.getApplication())
        Device.waitFor(what = "the sign-in") { !ServiceLocator.accountRepository.isAnonymous }
    }

    @After
    fun tearDown() {
        runCatching { server.stop() }   // some tests stop it early
    }

    private fun load(id: String = "b-399"): Bulletin = runBlocking {
        ServiceLocator.playerLibraryRepository.loadBulletin(id, BulletinUpdateMode.Normal).getOrThrow()
    }

    private fun requests(path: String) = server.requests.count { it.startsWith(path) }

    /**
     * What [pick] reads from each bulletin that bulletinLiveData delivers from now on (repeats left out). The repository
     * writes every state straight to it, so an optimistic one is here even when the server answered before the call returned.
     */
    private fun <T : Any> delivered(pick: (Bulletin) -> T): List<T> {
        val seen = ArrayList<T>()
        repository.bulletinLiveData.observeForever { b ->
            val value = b?.let(pick)
            if (value != null && value != seen.lastOrNull()) seen.add(value)
        }
        return seen
    }

    @Test
    fun bulletinIsMappedWithUsersReactionsQuestionEventsAndTheTileTimeline() {
        val b = load()
        assertTrue(b.chatEnabled && b.questionsEnabled && b.callInEnabled && b.hasTiles && !b.hasVideo)
        val message = b.messages.data.first { it.text == "Great show tonight." }
        assertEquals("Bob Brown", message.user?.fullName)
        assertEquals(listOf("heart" to 2), message.reactions.map { it.kind to it.size })
        val question = b.questions.data.first { it.text == "Will you cover the launch?" }
        assertEquals(1, question.likes)
        assertEquals(listOf(10 * minute to 12 * minute), question.events.map { it.startAt to it.endAt })

        // events: the poll from minute 5 to 60, the image from 0 to 120; the first that covers the position wins
        assertEquals("t-3", b.getTimelineEvent(3 * minute)?.tile?.key)
        assertEquals("t-1", b.getTimelineEvent(30 * minute)?.tile?.value?.id)
        assertEquals(listOf("Space", "Elections", "Gadgets"), b.getTimelineEvent(30 * minute)?.tile?.value?.pollVariants?.map { it.value })
        assertEquals("t-3", b.getTimelineEvent(60 * minute)?.tile?.key)
        assertNull(b.getTimelineEvent(120 * minute))
    }

    @Test
    fun chatPagesLoadOlderMessagesUntilTheLastAndAfterAFailureOnlyTheUserRetries() {
        val seeded = server.state.bulletins.getValue("b-399")
        val now = System.currentTimeMillis()
        for (i in 1..60) seeded.messages.add(StubState.Message("m-x$i", "u-bob", "older $i", now, 0L, -i))
        repository.updateBulletin(load())
        assertEquals(50, bulletin.messages.data.size)
        assertFalse(bulletin.messages.isLastPage)

        repository.loadMoreChatMessages(false)
        Device.waitFor(what = "page 2") { bulletin.messages.pageIndex == 2 }
        assertEquals(64, bulletin.messages.data.size)
        assertEquals(64, bulletin.messages.data.map { it.id }.toSet().size)
        assertEquals("older 60", bulletin.messages.data.last().text)
        assertTrue(bulletin.messages.isLastPage)
        repository.loadMoreChatMessages(true)   // nothing after the last page
        Device.run(200)
        assertEquals(1, requests("GET /interactive/v1/bulletins/b-399/messages?include=user%2Creactions&page%5Bnumber%5D=2"))
        assertEquals(0, requests("GET /interactive/v1/bulletins/b-399/messages?include=user%2Creactions&page%5Bnumber%5D=3"))

        // a bulletin that the server no longer has: the load fails; scrolling again doesn't retry, the user's retry does
        repository.updateBulletin(load().copy(id = "b-gone"))
        repository.loadMoreChatMessages(false)
        Device.waitFor(what = "the failure") { bulletin.messages.loadingState == LoadingState.Failed }
        repository.loadMoreChatMessages(false)
        Device.run(200)
        assertEquals(1, requests("GET /interactive/v1/bulletins/b-gone/messages"))
        repository.loadMoreChatMessages(true)
        Device.waitFor(what = "the retry") { requests("GET /interactive/v1/bulletins/b-gone/messages") == 2 }
    }

    @Test
    fun pollAnswerShowsAtOnceThenTheServersCountAndStaysWhenTheServerIsGone() {
        repository.updateBulletin(load())
        repository.choosePollVariant("t-1", "v-nope")   // no such variant: nothing is sent
        repository.choosePollVariant("t-1", "v-2")
        bulletin.getPollVariant("t-1", "v-2")!!.let { assertTrue(it.userVoted); assertEquals(1, it.answersCount) }
        val me = server.state.users.values.first { it.sdkUserId == HostActivity.Account.user.sdkUserId }
        Device.waitFor(what = "the answer on the server") { me.id in server.state.bulletins.getValue("b-399").pollAnswers["v-2"].orEmpty() }
        assertEquals(0, requests("POST /interactive/v1/poll_variants/v-nope"))

        // another listener votes meanwhile: the server's count replaces the local one
        server.state.bulletins.getValue("b-399").pollAnswers.getValue("v-1").add("u-carol")
        val counts = delivered { it.getPollVariant("t-1", "v-1")!!.answersCount }
        repository.choosePollVariant("t-1", "v-1")
        Device.waitFor(what = "the server's count") { bulletin.getPollVariant("t-1", "v-1")!!.answersCount == 4 }
        assertEquals("2, the own answer at once, then the server's count", listOf(2, 3, 4), counts)
        assertTrue(me.id !in server.state.bulletins.getValue("b-399").pollAnswers["v-2"].orEmpty())

        server.stop()
        repository.choosePollVariant("t-1", "v-3")
        Device.run(500)
        bulletin.getPollVariant("t-1", "v-3")!!.let { assertTrue(it.userVoted); assertEquals(2, it.answersCount) }
    }

    @Test
    fun questionLikeShowsAtOnceAndIsRevertedWhenTheServerRefuses() {
        repository.updateBulletin(load())
        // (the like that reaches the server: LiveEpisodeTest, through the questions list)
        val likes = delivered { b -> b.questions.data.first { it.id == "q-2" }.let { it.isUserLiked to it.likes } }
        server.stop()
        repository.toggleQuestionLike("q-2")
        Device.waitFor(what = "the revert") { !bulletin.questions.data.first { it.id == "q-2" }.isUserLiked }
        assertEquals("not liked, liked at once, then reverted", listOf(false to 0, true to 1, false to 0), likes)
    }
}
