package com.veldevex.bullhorn.example

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import kotlin.concurrent.thread

/**
 * What the Android device does around an app that Robolectric leaves out, for the start (RunApp) and
 * the tests: it creates the manifest's content providers (androidx.startup runs the lifecycle and
 * WorkManager initializers there), keeps every connection on this machine, and runs the main looper
 * while the app's background work (HTTP to the stand-in server) goes on.
 */
object Device {

    /** Creates the providers that the manifest declares, as the system does before the app runs. */
    fun startProviders(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().forEach { provider ->
            val type = Class.forName(provider.name).asSubclass(ContentProvider::class.java)
            Robolectric.setupContentProvider(type, provider.authority)
        }
    }

    private val refused = HashSet<String>()
    private var sink: ServerSocket? = null

    /**
     * Only loopback hosts (the stand-in server) are reachable: a connection to any other host goes to a
     * local socket that closes at once, so the library that asked gets an IOException.
     */
    @Synchronized
    fun keepNetworkLocal() {
        if (sink != null) return
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        sink = socket
        thread(isDaemon = true, name = "device-refused-connections") {
            while (!socket.isClosed) {
                try { socket.accept().close() } catch (_: IOException) { }
            }
        }
        val refusal = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), socket.localPort)))
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                val host = uri.host ?: return listOf(Proxy.NO_PROXY)
                if (isLoopback(host)) return listOf(Proxy.NO_PROXY)
                synchronized(refused) {
                    if (refused.add(host)) System.err.println("[device] refused a connection to $host: only the stand-in server is reachable")
                }
                return refusal
            }

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }

    private fun isLoopback(host: String) =
        host == "localhost" || host.startsWith("127.") || host.trim('[', ']') in setOf("::1", "0:0:0:0:0:0:0:1")

    /** Runs the main looper until [done] gives a value (not null/false) or [timeoutMs] passes. */
    fun <T> waitFor(timeoutMs: Long = 30_000, what: String, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = done()
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("timed out after ${timeoutMs / 1000} s waiting for $what")
            Thread.sleep(25)
        }
    }

    /** Lets the app's work settle: runs the main looper for [ms]. */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Starts the host as the launcher does and waits until it opens the SDK's main screen; returns the
     * host and the intent it started (the caller builds that activity). A host that shows a failure
     * instead ends the wait with its text.
     */
    fun startHost(): Pair<ActivityController<HostActivity>, Intent> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val host = Robolectric.buildActivity(HostActivity::class.java, launcher).setup()
        val started = waitFor(what = "the host to open the SDK") {
            val failure = texts(host.get().window.decorView).firstOrNull { it.startsWith("Failed") }
            if (failure != null) throw AssertionError("the host reports: $failure")
            shadowOf(host.get()).nextStartedActivity
        }
        return host to started
    }

    /** Builds and starts the activity that [intent] names (the way the system would start it). */
    fun startActivity(intent: Intent): ActivityController<out Activity> {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Every visible text on screen, in tree order. */
    fun texts(v: View): List<String> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val own = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        return listOfNotNull(own) + children
    }

    /** The visible view tree: class, resource id and text, one view a line. */
    fun dump(v: View, indent: String = "", out: StringBuilder = StringBuilder()): StringBuilder {
        if (v.visibility != View.VISIBLE) return out
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // resource ids only (package 0x01 android, 0x7f app); ids made in code have no name
        val id = if (v.id != View.NO_ID && (v.id ushr 24) in setOf(0x01, 0x7f))
            runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        out.append(indent).append(v.javaClass.simpleName).append(id).append(text).append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ", out)
        return out
    }

    fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
