/*
 * Checks two parsers directly, without a server. LaunchEventParser turns links into launch events,
 * and NotificationFactory turns push payload maps into notification objects. setUp sets the deep
 * link scheme and host that the link parser compares against, so it must run before any parse.
 * push() builds a base payload with a category, title, message, show id and event id, and each
 * case can override any of these through extra pairs.
 */
package com.veldevex.bullhorn.system

import android.net.Uri
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.notifications.NotificationFactory
import com.veldevex.bullhorn.notifications.model.Notification
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeScheduled
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeStarted
import com.veldevex.bullhorn.notifications.model.NotificationMass
import com.veldevex.bullhorn.notifications.model.NotificationNewEpisode
import com.veldevex.bullhorn.sdk.BullhornSdkConfiguration
import com.veldevex.bullhorn.ui.main.LaunchEventParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The rules under deep links and push messages: which link opens what, and what a push payload becomes. */
@RunWith(RobolectricTestRunner::class)
class LinkAndPushRulesTest {

    @Before
    fun setUp() {
        ConfigurationProvider.set(BullhornSdkConfiguration.Builder().setDeepLinkScheme("app").setDeepLinkHost("open").build())
    }

    private fun parse(link: String) = LaunchEventParser.parseIntentUri(Uri.parse(link))

    @Test
    fun linksOpenAShowAnEpisodeOrACategoryOnlyWithTheConfiguredSchemeAndHost() {
        // podcasts/{name} opens a show, and podcasts/{name}/posts/{post} opens an episode while
        // ignoring any later segment. categories/{name} also ignores anything after the name.
        assertEquals("show", (parse("app://open/podcasts/show") as LaunchEvent.OpenUserByName).userName)
        (parse("app://open/podcasts/show/posts/ep/more") as LaunchEvent.OpenPostByName).let {
            assertEquals("show" to "ep", it.userName to it.postName)
        }
        assertEquals("news", (parse("app://open/categories/news/x") as LaunchEvent.OpenCategoryByName).categoryName)
        // three segments, a third segment other than "posts", one segment, another scheme or host
        listOf("app://open/podcasts/show/posts", "app://open/podcasts/show/likes/ep", "app://open/podcasts",
            "https://open/podcasts/show", "app://elsewhere/podcasts/show", "app://open/users/show").forEach {
            // The link itself is the assertion message, so a failure names the link that parsed
            // when it should not have.
            assertNull(it, parse(it))
        }
        // Text that is not a link gives null rather than throwing.
        assertNull(LaunchEventParser.parseSingularLink("not a link"))
    }

    /**
     * Map addition lets a later pair replace a base key, so an extra can override message,
     * user_uuid or event_uuid.
     */
    private fun push(category: String, vararg extra: Pair<String, String>) = NotificationFactory.create(
        mapOf("category" to category, "title" to "T", "message" to "M", "user_uuid" to "u-1", "event_uuid" to "p-1") + extra)

    @Test
    fun aPushPayloadBecomesTheNotificationOfItsCategoryOrNone() {
        // The category is matched after its surrounding spaces are trimmed. auto_download is true
        // only for the text "true", so "yes" gives false.
        val newEpisode = push(" NEW_EPISODE_INVITATION ", "auto_download" to "true") as NotificationNewEpisode
        assertTrue(newEpisode.autoDownload)
        assertEquals(Notification.getGroup(Notification.CATEGORY_EPISODE_INVITATION), newEpisode.group)
        (newEpisode.launchIntent as LaunchEvent.OpenPost).let { assertEquals("u-1" to "p-1", it.userId to it.postId) }
        assertEquals(false, (push("NEW_EPISODE_INVITATION", "auto_download" to "yes") as NotificationNewEpisode).autoDownload)

        // scheduled_at comes in seconds; the message's <date> and <time> are filled from it
        val at = 1_700_000_000L
        // scheduled_at is multiplied by 1000 to build the Date, and <date> and <time> in the
        // message are filled in with Notification's DATE_FORMAT and TIME_FORMAT.
        val scheduled = push("LIVE_EPISODE_RESCHEDULED", "scheduled_at" to "$at", "message" to "on <date> at <time>") as NotificationLiveEpisodeScheduled
        assertEquals("on ${Notification.DATE_FORMAT.format(Date(at * 1000))} at ${Notification.TIME_FORMAT.format(Date(at * 1000))}", scheduled.text)
        // A rescheduled live episode opens the player on the event id, whereas a new-episode push
        // opens the post by show id and post id.
        assertEquals("p-1", (scheduled.launchIntent as LaunchEvent.OpenPlayer).postId)

        assertTrue(push("LIVE_EPISODE_STARTED") is NotificationLiveEpisodeStarted)
        assertTrue(push("MASS_NOTIFICATION") is NotificationMass)
        // A category with no notification type gives null, and so does a payload without a
        // category.
        assertNull(push("PODCAST_IMPORTED"))
        assertNull(NotificationFactory.create(mapOf("title" to "T")))
        // one show's notifications of one kind replace each other; another kind or show gets its own
        assertEquals(newEpisode.id, (push("NEW_EPISODE_INVITATION", "event_uuid" to "p-2") as Notification).id)
        // The id follows the category and user_uuid but not event_uuid, so a second new-episode
        // push for u-1 reuses the first one's id.
        assertNotEquals(newEpisode.id, push("LIVE_EPISODE_STARTED")!!.id)
        assertNotEquals(newEpisode.id, push("NEW_EPISODE_INVITATION", "user_uuid" to "u-2")!!.id)
    }
}
