/*
 * Checks the FCM path end to end against a StubServer that is started fresh for each test and
 * stopped after it. Each test starts the host, grants the notification permission, builds
 * FCMListenerService with Robolectric and calls its callbacks directly. It then hands each
 * expected outcome to Device.waitFor as a condition: the tokens the server has stored, the
 * notifications held by the shadow NotificationManager, or the texts under a window's decor view.
 */
package com.veldevex.bullhorn.system

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.RunApp
import com.veldevex.bullhorn.fcm.FCMListenerService
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.stub.server.str
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages through the FCM service: a new token reaches the server for the signed-in account; a
 * new-episode message shows a notification with the message's title and text, and a tap on it opens the
 * host, which hands the notification's launch event to the SDK: MainActivity shows that episode; a tap on a
 * live-episode notification opens that episode in the player.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    private lateinit var server: StubServer
    /**
     * A getter, not a stored value, so each use reads the application Robolectric has set up for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aTokenReachesTheServerAndANewEpisodeMessageShowsANotificationThatOpensTheEpisode() {
        Device.startHost()
        // Granted before any message is handled, because on Android 13 and later posting a
        // notification needs this runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(FCMListenerService::class.java).create().get()

        service.onNewToken("push-token-1")
        // The push_token route stores the posted body with the signed-in user's id added, but this
        // check matches only the push_token field; on failure the report lists every request the
        // server got.
        Device.waitFor(what = "the token at the server", report = { "requests: ${server.requests}" }) {
            // Reads pushTokens under server.state's lock, the same kind of lock ApiRoutes.handle
            // takes on its state while it serves each request.
            synchronized(server.state) { server.state.pushTokens.any { it.str("push_token") == "push-token-1" } }
        }

        // The title in this data is wrapped in quotes, yet the notification looked for below has
        // the title Byte Size, the same text as the user field; its body is expected to equal the
        // message field.
        service.onMessageReceived(RemoteMessage.Builder("stub@fcm").setData(mapOf(
            "category" to "NEW_EPISODE_INVITATION", "title" to "\"Byte Size\"", "message" to "New: Caching Without Tears",
            "user" to "Byte Size", "user_uuid" to "u-bytes", "event" to "Caching Without Tears", "event_uuid" to "p-201",
        )).build())
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = Device.waitFor(what = "the notification") {
            manager.allNotifications.firstOrNull { it.extras.getCharSequence("android.title") == "Byte Size" }
        }
        // Compared through toString because the text extra is a CharSequence, which may not equal
        // a String even when the characters match.
        assertEquals("New: Caching Without Tears", shown.extras.getCharSequence("android.text")?.toString())

        // the tap: the system starts what the content intent holds
        val (_, mainIntent) = Device.startHost(shadowOf(shown.contentIntent).savedIntent)
        val main = Device.startActivity(mainIntent).get() as MainActivity
        Device.waitFor(what = "the episode's details", report = { Device.dump(main.window.decorView).toString() }) {
            // The description is not in the push data, so this check is not met by the
            // notification's text alone; it needs the episode's own details.
            Device.texts(main.window.decorView).containsAll(listOf("Caching Without Tears", "When to cache and when not to."))
        }
    }

    @Test
    fun aLiveEpisodeNotificationOpensThatEpisodeInThePlayer() {
        Device.startHost()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Unlike the first message, this data carries no user or event name, only their uuids.
        Robolectric.buildService(FCMListenerService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("stub@fcm").setData(mapOf(
            "category" to "LIVE_EPISODE_STARTED", "title" to "Night Owls", "message" to "Live now", "user_uuid" to "u-owls", "event_uuid" to "p-399",
        )).build())
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = Device.waitFor(what = "the notification") { manager.allNotifications.firstOrNull { it.extras.getCharSequence("android.title") == "Night Owls" } }

        // The second value of the pair that startHost returns is the intent that starts
        // MainActivity, the same tap path as in the first test.
        val main = Device.startActivity(Device.startHost(shadowOf(shown.contentIntent).savedIntent).second).get() as MainActivity
        val player = RunApp.startPlayer(main)
        // Night Owls Tonight appears in neither the title nor the message of the push, so the
        // notification's own text cannot meet this check.
        Device.waitFor(what = "the live episode on the player screen", report = { Device.dump(player.window.decorView).toString() }) {
            "Night Owls Tonight" in Device.texts(player.window.decorView)
        }
    }
}
