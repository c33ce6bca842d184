package com.veldevex.bullhorn.example

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the program: the stand-in server, then the example host under Robolectric (the Android device
 * here), as the launcher starts it. The host initializes and launches the SDK and opens its main screen;
 * this prints what that screen shows once the Home feed has loaded and writes a screenshot.
 * `-Dapp.open=player` then plays an episode from the Home feed, which opens the player, and shows that.
 *   mvn -q test-compile exec:exec@run-app          (forked JVM, main() below)
 * Its name doesn't match Surefire's *Test pattern, so the test suite skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class RunApp {
    @Test
    fun run() {
        val server = StubServer.start()
        println("Stand-in server: ${server.url}")
        try {
            Device.setUp(RuntimeEnvironment.getApplication())

            val (_, mainIntent) = Device.startHost()
            println("The host opened ${mainIntent.component?.className}")
            val main = Device.startActivity(mainIntent)
            val mainActivity = main.get() as MainActivity
            // the Home feed is there once it shows a text that the stand-in server sent
            val titles = seedTitles()
            Device.waitFor(what = "the Home feed", report = { "screen:\n${Device.dump(mainActivity.window.decorView)}requests: ${server.requests}" }) { Device.texts(mainActivity.window.decorView).any { it in titles } }
            Device.run(1_000)

            var shown: Activity = mainActivity
            if (System.getProperty("app.open") == "player") {
                println("Playing \"${playAnEpisode(mainActivity)}\"")
                shown = startPlayer(mainActivity)
                Device.run(2_000)
            }

            println("Started ${shown.javaClass.name} (theme ${shown.resources.getResourceEntryName(shown.applicationInfo.theme)})")
            print(Device.dump(shown.window.decorView))
            val png = screenshotFile()
            Device.writePng(shown.window.decorView.rootView, png)
            println("Screenshot: ${png.absolutePath}")
            println("Requests the app made: ${server.requests.size} (${server.requests.map { it.substringBefore('?') }.distinct().joinToString()})")
        } finally {
            server.stop()
        }
    }

    /** -Dapp.png, else app.png beside the native stand-ins' folder (the build directory), else target/. */
    private fun screenshotFile(): File {
        System.getProperty("app.png")?.let { return File(it) }
        val native = System.getProperty("java.library.path").orEmpty().split(File.pathSeparator)
            .map(::File).firstOrNull { it.name == "native" && File(it, "libmeeting_client_shared.so").exists() }
        return File(native?.parentFile ?: File("target"), "app.png")
    }

    companion object {
        private fun seed() = JsonParser.parseString(
            StubServer::class.java.getResourceAsStream(StubServer.SEED_RESOURCE)!!.use { it.readBytes().toString(Charsets.UTF_8) }
        ).asJsonObject

        /** The titles and names under the stand-in server's seed podcasts and radios (shows, episodes, streams). */
        fun seedTitles(): Set<String> {
            val titles = HashSet<String>()
            fun collect(e: JsonElement) {
                if (e.isJsonArray) e.asJsonArray.forEach(::collect)
                if (e.isJsonObject) e.asJsonObject.entrySet().forEach { (key, value) ->
                    if (key in setOf("title", "full_name") && value.isJsonPrimitive) titles.add(value.asString) else collect(value)
                }
            }
            val seed = seed()
            listOf("podcasts", "radios").forEach { seed.get(it)?.let(::collect) }
            return titles
        }

        /** The seed's recorded episodes (not live, not scheduled). */
        fun seedEpisodeTitles(): Set<String> = seed().getAsJsonArray("podcasts")
            .flatMap { p -> p.asJsonObject.getAsJsonArray("episodes")?.map { it.asJsonObject["title"].asString }.orEmpty() }.toSet()

        /**
         * Presses play on the first recorded episode that the Home feed shows (scrolling down to it) and
         * returns its title.
         */
        fun playAnEpisode(main: MainActivity): String {
            val titles = seedEpisodeTitles()
            val list = main.findViewById<RecyclerView>(R.id.content_list)
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                Device.run(100)
                for (card in Device.viewsById(list, R.id.post_root)) {
                    val title = Device.viewsById(card, R.id.post_title).firstNotNullOfOrNull { (it as TextView).text?.toString() }
                    // grid cards take the click on the button, page cards on an area around it
                    val play = (Device.viewsById(card, R.id.post_play_btn_area) + Device.viewsById(card, R.id.post_play_btn))
                        .firstOrNull { it.hasOnClickListeners() }
                    if (title in titles && play != null) {
                        play.performClick()
                        return title!!
                    }
                }
            }
            throw AssertionError("the Home feed shows no recorded episode\n${Device.dump(main.window.decorView)}")
        }

        /** After [playAnEpisode]: MainActivity has asked for the player; this starts it. */
        fun startPlayer(main: MainActivity): Activity {
            val intent = Device.waitFor(what = "the player", report = { "toast: ${ShadowToast.getTextOfLatestToast()}\n${Device.dump(main.window.decorView)}" }) {
                // (the queue holds every start, e.g. the launch permissions request before it)
                generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }.firstOrNull { it.component?.className == PLAYER }
            }
            return Device.startActivity(intent).get()
        }

        const val PLAYER = "com.veldevex.bullhorn.ui.player.PlayerActivity"

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
