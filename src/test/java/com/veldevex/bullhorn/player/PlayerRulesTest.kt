/*
 * Checks the player's rules on plain objects built from the Robolectric application, without
 * starting the app: the queue model, speed labels, the controls mediator, the playback time sent
 * to the tracker and the tracker's local queue. The playlist test traces one synced queue through
 * move, remove, reset and append by one-based sheet rows. The two tracker tests swap in their own
 * repositories and advance or drain the main looper, because the analytics timing and the upload
 * both run through it.
 */
package com.veldevex.bullhorn.player

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.data.net.app.AppNetDataSourceImpl
import com.veldevex.bullhorn.data.repository.tracker.TrackerRepositoryImpl
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.media.analytics.PlaybackAnalytics
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPlaylistId
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.TrackEventRequest
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.player.formatPlaybackSpeed
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The rules the player rests on: queue ordering, speed labels, how a player state maps onto the controls, and the
 * playback time sent to the tracker, which keeps the events the server rejects.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    /**
     * The application supplies the string resources, the views for the mediator and the local
     * storage.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each id gets its own playlist id, "list-" plus the name, so only the manual flag sets items
     * apart.
     */
    private fun id(name: String, manual: Boolean = false) = PlayerMediaId(name, PlayerPlaylistId("list-$name", manual))

    @Test
    fun queueKeepsManualItemsAndEditsByOneBasedIndex() {
        val m1 = id("m1", manual = true)
        val m2 = id("m2", manual = true)
        val (a, b, c, x) = listOf(id("a"), id("b"), id("c"), id("x"))
        // a sync makes the first id current; manual items that left the queue stay ahead of the rest
        val synced = PlayerPlaylist(items = listOf(m1, m2, x)).sync(listOf(a, m2, b, c))
        assertEquals(a, synced.current)
        assertEquals(listOf(m1, m2, b, c), synced.items)
        // the queue sheet's rows: 0 is the current item, so rows 1..n are the items
        assertEquals(listOf(m1, b, m2, c), synced.move(2, 3).items)
        // Rows 1..4 are m1, m2, b, c, so row 3 is b and removing it leaves m1, m2, c; the move
        // above swaps rows 2 and 3 the same way.
        assertEquals(listOf(m1, m2, c), synced.remove(3).items)
        // A row past the end leaves the playlist equal to itself.
        assertEquals(synced, synced.remove(9))
        // Row 0 is the current item, so moving it changes nothing.
        assertEquals(synced, synced.move(0, 2))
        // a reset (player closed) keeps only the manual items
        assertEquals(PlayerPlaylist(current = null, items = listOf(m1, m2)), synced.reset())
        // Appending a puts it after c even though a is current.
        assertEquals(listOf(m1, m2, b, c, a), synced.appendToEnd(listOf(a)).items)
    }

    @Test
    fun speedLabelsNameTheOffersAndOtherSpeedsReadAsNormal() {
        assertEquals(context.getString(R.string.bh_player_settings_playback_speed_option_1_5), 1.5f.formatPlaybackSpeed(context))
        assertEquals(context.getString(R.string.bh_player_settings_playback_speed_option_0_25), 0.25f.formatPlaybackSpeed(context))
        // 0.75 has no label of its own and reads as the normal-speed option.
        assertEquals(context.getString(R.string.bh_player_settings_playback_speed_option_1), 0.75f.formatPlaybackSpeed(context))
    }

    @Test
    fun playerStateMapsOntoTheControls() {
        val views = List(7) { View(context) }
        // Seven components come from the component6 and component7 extensions at the end of this
        // file, since List provides only five.
        val (loading, failed, play, forward, speed, timer, playlist) = views
        val icon = ImageView(context)
        val mediator = PlayerControlsMediator(loadingBtn = loading, errorBtn = failed, playBtn = play, playBtnIcon = icon, forwardBtn = forward,
            playbackSpeedBtn = speed, sleepTimerBtn = timer, playlistBtn = playlist)
        // The filter keeps the list's order, so each assertion checks the order of the visible
        // controls too.
        fun shown() = views.filter { it.visibility == View.VISIBLE }

        mediator.updateForMedia(PlayerState.Initializing, PostMediaType.Recording)
        // While initializing, only the loading indicator and the queue button show.
        assertEquals(listOf(loading, playlist), shown())
        mediator.updateForMedia(PlayerState.Playing, PostMediaType.Recording)
        assertEquals(listOf(play, forward, speed, timer, playlist), shown())
        assertEquals(context.getString(R.string.bh_cd_player_pause), play.contentDescription)
        mediator.updateForMedia(PlayerState.Failed, PostMediaType.Recording)
        assertEquals(listOf(failed, playlist), shown())
        mediator.updateForMedia(PlayerState.Ended, PostMediaType.Recording)
        // Ended drops forward from the playing set, and the play button's description turns back
        // to Play.
        assertEquals(listOf(play, speed, timer, playlist), shown())
        assertEquals(context.getString(R.string.bh_cd_player_play), play.contentDescription)
        // a radio offers only play: no seeking, speed, sleep timer or queue
        mediator.updateForRadio(PlayerState.Playing)
        assertEquals(listOf(play), shown())

        // video counts only while the state is active
        assertTrue(PlayerUpdateState(state = PlayerState.Paused, isVideoAvailable = true).hasVideo)
        assertFalse(PlayerUpdateState(state = PlayerState.Ended, isVideoAvailable = true).hasVideo)
        assertFalse(PlayerUpdateState(state = PlayerState.Initializing, isVideoAvailable = true).hasVideo)
    }

    @Test
    fun playbackTimeIsSentInMilliseconds() {
        val sent = ArrayList<TrackEventRequest>()
        Tracker.initialize(object : TrackerRepository {
            override fun initialize() = Unit
            override fun destroy() = Unit
            // Tracker is global, so each event the player code sends lands in sent for this test.
            override fun trackEvent(request: TrackEventRequest) { sent.add(request) }
        })
        val analytics = PlaybackAnalytics(AppLocalStorage(context))
        // ninety seconds of an episode, then the player closes
        analytics.update("post-1", TrackEventData(postId = "post-1"), isPlaying = true)
        // The main looper's clock moves 90 s, which the assertion expects as 90_000 in
        // playback_ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        // A null post with playback stopped ends the session and sends exactly one event.
        analytics.update(null, null, isPlaying = false)
        assertEquals(90_000L, sent.single().extraParams?.get("playback_ms"))
        analytics.destroy()
    }

    @Test
    fun eventsTheServerRejectsStayQueued() {
        // the event upload answers 500; there is no current user
        val net = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Api::class.java, SdkApi::class.java, AccountRepository::class.java)) { _, m, _ ->
            if (m.name == "sendTrackEvents") Response.error<Unit>(500, "".toResponseBody()) else null
        }
        val storage = AppLocalStorage(context)
        // Dispatchers.Unconfined starts the upload on the calling thread, so the event is handled
        // before the looper is drained.
        TrackerRepositoryImpl(BullhornApplication(context), net as AccountRepository, AppNetDataSourceImpl(context, net as Api, net as SdkApi),
            storage, Dispatchers.Unconfined).trackEvent(TrackEventRequest(TrackEventCategory.Initiation, TrackEventAction.SessionGen))
        // Runs whatever the repository posted to the main looper before storage is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The one event the server refused is still stored.
        assertEquals(1, storage.tracker.getEvents()?.size)
    }
}

/**
 * With component7 below, these let a List of seven destructure into seven values.
 */
private operator fun <T> List<T>.component6() = this[5]
private operator fun <T> List<T>.component7() = this[6]
