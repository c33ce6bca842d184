package com.veldevex.bullhorn.example

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.MimeTypes
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.sdk.BullhornSdk
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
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
import java.time.Duration
import kotlin.concurrent.thread

/**
 * What the Android device does around an app that Robolectric leaves out, for the start (RunApp) and
 * the tests: it creates the manifest's content providers (androidx.startup runs the lifecycle and
 * WorkManager initializers there), starts the app's own services when the app binds to them, offers an
 * AndroidKeyStore (DeviceKeyStore) and an MP3 decoder, keeps every connection on this machine, and runs the
 * main looper while the app's background work (HTTP to the stand-in server) goes on.
 */
object Device {

    /** All of the below, before the app starts. */
    fun setUp(context: Context) {
        newProcess(context)
        // -Ddevice.log=true: the app's android.util.Log lines on stdout
        if (System.getProperty("device.log") == "true") ShadowLog.stream = System.out
        keepNetworkLocal()
        grantInstallPermissions(context)
        goOnline(context)
        DeviceKeyStore.install()
        addMp3Decoder()
        startProviders(context)
        bindOwnServices(context)
    }

    /**
     * Robolectric gives each test a new Application but keeps the static state of the classes between the
     * tests of one JVM, where a device would start a new process: this ends what the last test started
     * (the app's services, the SDK's databases and instance, the host's FirebaseApp), so the host initializes
     * the SDK again.
     */
    fun newProcess(context: Context) {
        services.values.forEach { runCatching { it.destroy() } }
        services.clear()
        runCatching { ServiceLocator.destroy() }.onFailure { System.err.println("[device] ServiceLocator.destroy: $it") }
        BullhornSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(BullhornSdk, null)
        FirebaseApp.getApps(context).forEach { it.delete() }
        // process-wide singletons that hold the last test's Context or files
        val session = Class.forName("com.veldevex.bullhorn.data.session.AccountStorageImplKt")
            .getDeclaredField("sessionDataStore\$delegate").apply { isAccessible = true }.get(null)
        setField(session.javaClass, "INSTANCE", null, session)
        setField(Class.forName("androidx.startup.AppInitializer"), "sInstance", null)
        setField(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance", null)
        setField(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance", null)
        (Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("initialized")
            .apply { isAccessible = true }.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
    }

    private fun setField(type: Class<*>, name: String, value: Any?, owner: Any? = null) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }

    /** Runtime ("dangerous") permissions: the app asks for these; the user has not granted them. */
    private val runtimePermissions = setOf(
        "android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO", "android.permission.CALL_PHONE",
    )

    /** Grants the manifest's install-time permissions (INTERNET, WAKE_LOCK, …), as installing the app does. */
    fun grantInstallPermissions(context: Context) {
        val requested = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(context.applicationContext as Application).grantPermissions(*requested.filter { it !in runtimePermissions }.toTypedArray())
    }

    /** The default network (Robolectric's) reports internet access, as a connected device's does. */
    fun goOnline(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(network, capabilities)
    }

    /**
     * The device's MP3 decoder (Robolectric has none; without it the player has no audio renderer and ends a
     * live stream, of unknown length, at once): each frame decodes to 1152 silent 16-bit mono samples.
     */
    fun addMp3Decoder() {
        val mp3 = MediaFormat.createAudioFormat(MimeTypes.AUDIO_MPEG, 32_000, 1)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build())
        ShadowMediaCodec.addDecoder("mp3.decoder", ShadowMediaCodec.CodecConfig(4096, 2304) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(2304))
        })
    }

    /** Creates the providers that the manifest declares, as the system does before the app runs. */
    fun startProviders(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().forEach { provider ->
            val type = Class.forName(provider.name).asSubclass(ContentProvider::class.java)
            Robolectric.setupContentProvider(type, provider.authority)
        }
    }

    private val services = HashMap<Class<out Service>, ServiceController<out Service>>()

    /**
     * Binding to one of the app's own services (an explicit intent, with or without one of its intent
     * filters' actions) creates the service once and connects the binder that its onBind gives for that
     * intent, as the system does; Robolectric alone connects a null binder.
     */
    fun bindOwnServices(context: Context) {
        val app = shadowOf(context.applicationContext as Application)
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SERVICES)
        info.services.orEmpty().forEach { service ->
            val type = runCatching { Class.forName(service.name).asSubclass(Service::class.java) }.getOrNull() ?: return@forEach
            val component = ComponentName(context.packageName, service.name)
            val actions = shadowOf(context.packageManager).getIntentFiltersForService(component)
                .flatMap { filter -> (0 until filter.countActions()).map { filter.getAction(it) } }
            (actions + listOf<String?>(null)).forEach { action ->
                val intent = Intent(action).setComponent(component)
                app.setComponentNameAndServiceForBindServiceForIntent(intent, component, OwnServiceBinder(type, intent))
            }
        }
    }

    /** The app's own service of this type once something has bound to it, else null. */
    fun <T : Service> service(type: Class<T>): T? = services[type]?.get()?.let(type::cast)

    /** The binder of one of the app's services for one intent; the service is made on first use. */
    private class OwnServiceBinder(private val type: Class<out Service>, private val intent: Intent) : Binder() {
        private val real: IBinder by lazy {
            val service = services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.get()
            service.onBind(intent) ?: throw IllegalStateException("${type.name} gives no binder for $intent")
        }

        override fun queryLocalInterface(descriptor: String): IInterface? = real.queryLocalInterface(descriptor)
        override fun getInterfaceDescriptor(): String? = real.interfaceDescriptor
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = real.transact(code, data, reply, flags)
    }

    /**
     * Runs the app's own services that the app started (startService/startForegroundService) since
     * the last call: each is created once, as the system does, and gets onStartCommand for each intent.
     */
    fun runStartedServices(context: Context) {
        val app = shadowOf(context.applicationContext as Application)
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component?.className?.takeIf { it.startsWith(context.packageName) } ?: continue
            val type: Class<out Service> = Class.forName(name).asSubclass(Service::class.java)
            val service = services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.get()
            service.onStartCommand(intent, 0, 1)
        }
    }

    /** The device joins a validated Wi-Fi network (as its active network) and tells the registered callbacks. */
    fun joinWifi(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        shadowOf(manager).networkCallbacks.toList().forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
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
    fun <T> waitFor(timeoutMs: Long = 30_000, what: String, report: () -> String = { "" }, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            step()
            val value = done()
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("timed out after ${timeoutMs / 1000} s waiting for $what\n${report()}")
        }
    }

    /**
     * 25 ms of the device's time: the background threads run (real time) and the main looper runs what
     * fell due in that time (the device's clock moves on with it: frames, delayed messages).
     */
    private fun step() {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
    }

    /** Lets the app's work settle: runs the main looper for [ms]. */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }

    /**
     * Starts the host as the launcher does (or with [launcher]: a deep link, a notification tap) and waits until it opens the SDK's main screen; returns the
     * host and the intent it started (the caller builds that activity). A host that shows a failure
     * instead ends the wait with its text.
     */
    fun startHost(
        launcher: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
    ): Pair<ActivityController<HostActivity>, Intent> {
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

    /** The visible views with this resource id, in tree order. */
    fun viewsById(v: View, id: Int): List<View> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val children = if (v is ViewGroup) (0 until v.childCount).flatMap { viewsById(v.getChildAt(it), id) } else emptyList()
        return (if (v.id == id) listOf(v) else emptyList()) + children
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
        val list = (v as? RecyclerView)?.let { " (${it.adapter?.itemCount ?: 0} items, ${it.width}x${it.height})" } ?: ""
        out.append(indent).append(v.javaClass.simpleName).append(id).append(text).append(list).append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ", out)
        return out
    }

    /** The first visible TextView in tree order that shows exactly [text]. */
    fun findText(v: View, text: String): TextView? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text?.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the visible text [text]: clicks the nearest clickable view that holds it, as a finger on it would. */
    fun clickText(root: View, text: String) {
        val shown = findText(root, text) ?: throw AssertionError("no visible \"$text\" on screen\n${dump(root)}")
        var v: View? = shown
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: throw AssertionError("no clickable view holds \"$text\"\n${dump(root)}")).performClick()
    }

    fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
