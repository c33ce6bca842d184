package com.veldevex.bullhorn.player

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaLibraryService
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.RunApp
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/**
 * What the player tests share: the stand-in server, the host-started SDK with MainActivity on the Home
 * feed, playing an episode from the feed as the user does, and the player screen the program opens.
 */
abstract class PlayerFixture {
    protected lateinit var server: StubServer
    protected lateinit var main: MainActivity

    @Before
    fun startApp() {
        server = StubServer.start()
        Device.setUp(RuntimeEnvironment.getApplication())
        val (_, mainIntent) = Device.startHost()
        main = Device.startActivity(mainIntent).get() as MainActivity
        val titles = RunApp.seedTitles()
        Device.waitFor(what = "the Home feed", report = { screen(main) }) {
            Device.texts(main.window.decorView).any { it in titles }
        }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** What reached the stand-in so far (a copy: the server adds to the list while the app runs). */
    protected fun requests(): List<String> = synchronized(server.requests) { server.requests.toList() }

    protected fun screen(activity: Activity) = "screen:\n${Device.dump(activity.window.decorView)}requests: ${requests()}"

    /** Plays a recorded episode from Home as the user does; returns its post id once media3 asked the stand-in for its media. */
    protected fun playFirstEpisodeFromHome(): String {
        val title = RunApp.playAnEpisode(main)
        val postId = server.state.posts.values.single { it.title == title }.id
        Device.waitFor(what = "media3 to fetch the episode from the stand-in", report = { "requests: ${requests()}" }) {
            requests().any { it.startsWith("GET /media/episode-$postId.mp3") }
        }
        return postId
    }

    /** The player screen that MainActivity opened. */
    protected fun openPlayer(): FragmentActivity = RunApp.startPlayer(main) as FragmentActivity

    /** The media3 player behind the app's MediaLibrarySession (what the system and a cast receiver see). */
    protected fun sessionPlayer() = (Device.service(MediaPlaybackService::class.java) as MediaLibraryService).sessions.first().player

    /** Plays the first recorded episode from Home and opens the player once it shows the episode playing. */
    protected fun playEpisodeInPlayer(): Pair<String, FragmentActivity> {
        val postId = playFirstEpisodeFromHome()
        val player = openPlayer()
        waitPlaying(player, server.state.posts[postId]!!.title)
        return postId to player
    }

    /** Waits until the player shows [title] with its play button turned into Pause (media3 plays it). */
    protected fun waitPlaying(player: Activity, title: String) {
        Device.waitFor(what = "the player to show $title playing", report = { screen(player) + "\nplayer error: " + sessionPlayer().playerError }) {
            title in Device.texts(player.window.decorView) &&
                visible(player, R.id.player_btn_play)?.contentDescription == player.getString(R.string.bh_cd_player_pause)
        }
    }

    /** The view of the bottom sheet shown under [tag] in [activity]'s fragment manager. */
    protected fun sheet(activity: FragmentActivity, tag: String): View = Device.waitFor(what = "the sheet $tag", report = { screen(activity) }) {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.isResumed }?.dialog?.window?.decorView
    }

    protected fun visible(activity: Activity, id: Int): View? = Device.viewsById(activity.window.decorView, id).firstOrNull()

    protected fun click(activity: Activity, id: Int, what: String) {
        val view = Device.waitFor(what = what, report = { screen(activity) }) { visible(activity, id)?.takeIf { it.isEnabled } }
        view.performClick()
        Device.run(100)
    }
}
