/*
 * Sets up shared infrastructure when an instance is built, and gives callers launch intents,
 * service start and stop helpers, progress dialog control and storage directories. The companion
 * object holds process-wide settings: debug mode, the launch activity class and a global listener.
 * It also loads the native library once when the class is initialized. The instance init block
 * then runs the caches, loaders, audio helpers, native meeting client and stream video controller
 * in a fixed order, feeding them the cache and temp directories resolved from the constructor's
 * context. Service calls log and swallow their exceptions instead of passing them to the caller.
 */
package com.veldevex.bullhorn

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.domain.launch.LaunchEvent
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.dialog.ProgressDialogFragment
import com.veldevex.bullhorn.utils.Log
import com.telvovia.commonlib.cache.GlobalCache
import com.telvovia.commonlib.cache.mem.MemoryCache
import com.telvovia.commonlib.io.ImageLoader
import com.telvovia.commonlib.io.UrlLoader
import com.telvovia.commonlib.media.AudioFocus
import com.telvovia.commonlib.media.AudioRouter
import com.telvovia.commonlib.utils.FileUtils
import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoController
import java.io.File
import java.io.Serializable

class BullhornApplication(val context: Context) {

    interface Listener {
        fun onAppMovedToForeground()
        fun onAppMovedToBackground()
        fun onAppClosed()
    }

    companion object {

        init {
            // Runs once per process as part of class initialization, so it always happens before
            // any instance init block runs.
            System.loadLibrary("meeting_client_shared")
        }

        private var debugMode = false

        /**
         * Defaults to PlayerActivity until setLaunchActivityClass replaces it; all launch intent
         * builders read it at call time, so set it before building intents.
         */
        private var launchActivityClass: Class<*> = PlayerActivity::class.java
        /**
         * Stays null until setGlobalListener is called, and until then onLoginRequired does
         * nothing.
         */
        private var globalListener: BullhornListener? = null

        fun setDebugMode(debugMode: Boolean) {
            this.debugMode = debugMode
            // Changing debug mode also reconfigures the logger, not just the flag.
            Log.setupLogger(debugMode)
        }

        fun isDebugMode() = debugMode

        /**
         * Provide the activity class that the launch intents open.
         */
        fun setLaunchActivityClass(launchActivityClass: Class<*>) {
            this.launchActivityClass = launchActivityClass
        }

        /**
         * Provide [BullhornListener] with callbacks notified during application life cycle.
         */
        fun setGlobalListener(globalListener: BullhornListener) {
            this.globalListener = globalListener
        }

        fun createLaunchIntent(context: Context) = Intent(context, launchActivityClass).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets the intent be started from a non-activity context such as a service or
            // notification.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun createPlayerLaunchIntent(context: Context) = Intent(context, launchActivityClass).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The cast picks the Serializable overload of putExtra; the receiving activity has to
            // read it back under the same "LAUNCH_EVENT" key.
            putExtra("LAUNCH_EVENT", LaunchEvent.OpenPlayer() as Serializable)
        }

        /**
         * Builds the same intent as createLaunchIntent, with no launch event extra.
         */
        fun createDownloadLaunchIntent(context: Context) = createLaunchIntent(context)
    }

    /**
     * A plain list, so adding the same listener twice registers it twice, and removeListener drops
     * only the first match.
     */
    private val listeners = mutableListOf<Listener>()
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Tracks at most one dialog, so showProgress can dismiss the previous one before showing
     * another.
     */
    private var progressDialog: DialogFragment? = null

    /**
     * Both ids start empty and are only set by callers assigning them.
     */
    var sessionId: String = ""
    var deviceId: String = ""

    /**
     * Runs in the constructor, where context is already assigned; each directory is resolved right
     * before the component that uses it, and a null directory is passed on unchanged.
     */
    init {
        BuildConfiguration.initialize(context)
        MemoryCache.init(context)
        GlobalCache.init(getCacheDirectory())
        // Called only for its side effect; the returned instance is discarded.
        ImageLoader.getInstance()
        UrlLoader.getInstance().init(getTempDirectory())
        AudioFocus.init(context)
        AudioRouter.init(context)
        JniMeetingClient.Instance.init(context)
        StreamVideoController.getInstance().init(context)
    }

    fun showProgress(context: Context, dim: Boolean = true) {
        progressDialog?.dismiss()
        // Other contexts cannot host a DialogFragment, so nothing is shown and the old reference
        // stays in the field.
        if (context is FragmentActivity) {
            progressDialog = ProgressDialogFragment.show(context.supportFragmentManager, dim)
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun startService(intent: Intent) {
        // Any failure is logged and swallowed, so the caller cannot tell whether the service
        // started.
        try {
            context.startService(intent)
        } catch (e: Exception) {
            Log.e("Failed to start service", e)
        }
    }

    fun startForegroundService(intent: Intent) {
        // startForegroundService exists only from API 26; older versions fall back to a plain
        // startService call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(intent)
            } catch (e: Exception) {
                Log.e("Failed to start service", e)
            }
        } else {
            context.startService(intent)
        }
    }

    fun stopService(intent: Intent) {
        try {
            context.stopService(intent)
        } catch (e: Exception) {
            Log.e("Failed to start service", e)
        }
    }

    private fun getUiModeType(): Int {
        // A missing UiModeManager counts as normal mode, so isCarUiModeActive returns false.
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiMode?.currentModeType ?: Configuration.UI_MODE_TYPE_NORMAL
    }

    fun isCarUiModeActive(): Boolean {
        return getUiModeType() == Configuration.UI_MODE_TYPE_CAR
    }

    fun isInForeground(): Boolean {
        return true
    }

    fun getCacheDirectory(): File? {
        return try {
            val directory = context.cacheDir
            // Returns null when the directory can't be created or an exception is thrown, and
            // GlobalCache.init then gets null.
            if (FileUtils.createDirectory(directory)) directory else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getTempDirectory(): File? {
        return try {
            // Lives under filesDir, so unlike cacheDir it is not cleared by the system.
            val directory = File(context.filesDir, "temp")
            if (FileUtils.createDirectory(directory)) directory else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun onLoginRequired(context: Context) {
        globalListener?.loginRequired(context)
    }

    /**
     * Only builds the path and, unlike the cache and temp helpers, does not create the directory.
     */
    fun getRecordingsDirectory(): File = File(context.filesDir, "recordings")
}
