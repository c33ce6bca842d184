package com.veldevex.bullhorn.player

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaLibraryService
import androidx.recyclerview.widget.RecyclerView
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

    protected fun screen(activity: Activity) = "screen:\n${Device.dump(activity.window.decorView)}requests: ${server.requests}"

    /**
     * Scrolls Home to the first recorded episode (not a live or scheduled one) and presses its play button;
     * returns the post id whose media the player asked for.
     */
    protected fun playFirstEpisodeFromHome(): String {
        val recorded = server.state.posts.values.filter { it.status == "finished" }.map { it.title }.toSet()
        val list = main.findViewById<RecyclerView>(R.id.content_list)
        val card = Device.waitFor(what = "a recorded episode on Home", report = { screen(main) }) {
            Device.viewsById(main.window.decorView, R.id.post_play_btn).firstNotNullOfOrNull { button ->
                generateSequence(button.parent as? View) { it.parent as? View }.take(3).firstOrNull { card -> Device.texts(card).any { it in recorded } }
            } ?: run { list.scrollBy(0, list.height / 2); null }
        }
        // list and page items take the press on the area around the button, grid items on the button
        (Device.viewsById(card, R.id.post_play_btn_area) + Device.viewsById(card, R.id.post_play_btn)).first().performClick()
        val miniPlayer = main.findViewById<RecyclerView>(R.id.player_recycler)
        Device.waitFor(what = "the mini player", report = { screen(main) }) { (miniPlayer.adapter?.itemCount ?: 0) > 0 }
        return Device.waitFor(what = "media3 to fetch the episode from the stand-in", report = { "requests: ${server.requests}" }) {
            server.requests.firstNotNullOfOrNull { Regex("GET /media/episode-(.+)\\.mp3").find(it)?.groupValues?.get(1) }
        }
    }

    /** The player screen, opened with the intent MainActivity.openPlayer uses. */
    protected fun openPlayer(): FragmentActivity =
        Device.startActivity(Intent(main, Class.forName("com.veldevex.bullhorn.ui.player.PlayerActivity"))).get() as FragmentActivity

    /** The media3 player behind the app's MediaLibrarySession (what the system and a cast receiver see). */
    protected fun sessionPlayer() = (Device.service(MediaPlaybackService::class.java) as MediaLibraryService).sessions.first().player

    protected fun visible(activity: Activity, id: Int): View? = Device.viewsById(activity.window.decorView, id).firstOrNull()

    protected fun click(activity: Activity, id: Int, what: String) {
        val view = Device.waitFor(what = what, report = { screen(activity) }) { visible(activity, id)?.takeIf { it.isEnabled } }
        view.performClick()
        Device.run(100)
    }
}
