package com.veldevex.bullhorn.example

import android.app.Activity
import android.os.Looper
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
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the program: the stand-in server, then the example host under Robolectric (the Android device
 * here), as the launcher starts it. The host initializes and launches the SDK and opens its main screen;
 * this prints what that screen shows once the Home feed has loaded and writes a screenshot.
 * `-Dapp.open=player` then opens the player from the main screen and shows that instead.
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
            Device.keepNetworkLocal()
            Device.startProviders(RuntimeEnvironment.getApplication())

            val (_, mainIntent) = Device.startHost()
            println("The host opened ${mainIntent.component?.className}")
            val main = Device.startActivity(mainIntent)
            val mainActivity = main.get() as MainActivity
            // the Home feed is there once it shows a text that the stand-in server sent
            val titles = seedTitles()
            Device.waitFor(what = "the Home feed") { Device.texts(mainActivity.window.decorView).any { it in titles } }
            Device.run(1_000)

            var shown: Activity = mainActivity
            if (System.getProperty("app.open") == "player") {
                mainActivity.openPlayer()
                shadowOf(Looper.getMainLooper()).idle()
                val playerIntent = shadowOf(mainActivity).nextStartedActivityForResult.intent
                shown = Device.startActivity(playerIntent).get()
                Device.run(1_000)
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
        /** The podcast names, episode titles and radio titles of the stand-in server's seed. */
        fun seedTitles(): Set<String> {
            val text = StubServer::class.java.getResourceAsStream(StubServer.SEED_RESOURCE)!!.use { it.readBytes().toString(Charsets.UTF_8) }
            val seed = JsonParser.parseString(text).asJsonObject
            val podcasts = seed.getAsJsonArray("podcasts").map { it.asJsonObject }
            return (podcasts.map { it["full_name"].asString } +
                podcasts.flatMap { p -> p.getAsJsonArray("episodes")?.map { it.asJsonObject["title"].asString }.orEmpty() } +
                seed.getAsJsonArray("radios")?.map { it.asJsonObject["title"].asString }.orEmpty()).toSet()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
