/*
 * Exercises MediaPlaybackService through a Media3 MediaBrowser, the way a car head unit or any
 * media browser would. Each browser call returns a future, which is polled through Device.waitFor
 * until isDone. The test browses the root and HOME, then plays the first playable HOME item until
 * the player is ready and a posted notification carries its title. Finally it empties the player,
 * puts back the stored session data and broadcasts a media play key, expecting the same episode to
 * play again.
 */
package com.veldevex.bullhorn.system

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.app.NotificationManager
import androidx.media3.common.Player
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionToken
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.RunApp
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.veldevex.bullhorn.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The media session as Android Auto (or any media browser) uses it: a MediaBrowser connects to
 * MediaPlaybackService, browses the root menu and the Home list (the server's latest episodes), plays one
 * of them, and the media notification shows that episode; once the player is emptied, a media button resumes it.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSessionTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aBrowserSeesTheCatalogFromTheServerAndPlaysAnEpisode() {
        Device.startHost()
        // The token names the service class, so building the browser binds MediaPlaybackService
        // itself.
        val token = SessionToken(app, ComponentName(app, MediaPlaybackService::class.java))
        val connecting = MediaBrowser.Builder(app, token).buildAsync()
        val browser = Device.waitFor(what = "the browser to connect") { connecting.takeIf { it.isDone }?.get() }

        val root = browser.getLibraryRoot(null).let { f -> Device.waitFor(what = "the root") { f.takeIf { it.isDone }?.get() } }
        // Asks for up to 20 root children starting at page 0; the menu must be exactly these four
        // ids, in this order.
        val menu = browser.getChildren(root.value!!.mediaId, 0, 20, null)
            .let { f -> Device.waitFor(what = "the root menu") { f.takeIf { it.isDone }?.get() } }.value!!
        assertEquals(listOf("HOME", "BROWSE", "LIBRARY", "RADIO"), menu.map { it.mediaId })

        val home = browser.getChildren("HOME", 0, 50, null)
            .let { f -> Device.waitFor(what = "the Home list", report = { "requests: ${server.requests}" }) { f.takeIf { it.isDone }?.get() } }.value!!
        val titles = home.map { it.mediaMetadata.title.toString() }
        // Every Home title must come from RunApp.seedTitles, so Home shows only the server's
        // seeded episodes; an empty list fails as well.
        assertTrue(titles.toString(), titles.isNotEmpty() && RunApp.seedTitles().containsAll(titles))

        // Home can hold entries that are not playable, so the first playable one is chosen.
        val episode = home.first { it.mediaMetadata.isPlayable == true }
        browser.setMediaItem(episode)
        browser.prepare()
        browser.play()
        // Robolectric's shadow of the notification manager keeps posted notifications, so the
        // media notification is found by its android.title extra.
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Device.waitFor(what = "the media notification", report = { "state ${browser.playbackState}, requests: ${server.requests}" }) {
            browser.playbackState == Player.STATE_READY && manager.allNotifications.any {
                it.extras.getCharSequence("android.title")?.toString() == episode.mediaMetadata.title.toString()
            }
        }

        // the player emptied, the last session's episodes stored: a headset's play button goes to the manifest's
        // MediaButtonReceiver, which starts the service, and the session resumes them (onPlaybackResumption)
        val stored = ServiceLocator.playerRepository.retrieveStoredMediaData()!!.also { assertTrue(it.items.isNotEmpty()) }
        // The stored data is read before clearing and written back afterwards, so resumption has
        // the episodes even if clearing the player changes what is stored.
        browser.clearMediaItems()
        Device.waitFor(what = "the player emptied") { browser.mediaItemCount == 0 }
        ServiceLocator.playerRepository.storeMediaData(stored)
        // setPackage keeps the broadcast within the app, where the manifest's media button
        // receiver takes it.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)))
        Device.waitFor(what = "the resumed episode", report = { "items ${browser.mediaItemCount}, requests: ${server.requests}" }) {
            // The service started by the broadcast only runs when this call runs it, so it is run
            // on every check.
            Device.runStartedServices(app)
            browser.currentMediaItem?.mediaMetadata?.title?.toString() == episode.mediaMetadata.title.toString() && browser.playWhenReady
        }
        // Releasing the browser ends its connection to the service before the test finishes.
        browser.release()
    }
}
