/*
 * Sets up the app-wide runtime around one Context. The init block brings up build configuration,
 * memory and global caches, the image and URL loaders, audio focus and routing, stream video, and
 * then the logger, in that order. The companion's static initializer loads the native library when
 * the class is loaded, so it runs before this init block. The instance also holds session and
 * device ids, a listener list and at most one tracked progress dialog. It offers helpers to start
 * and stop services and to build launch intents.
 */
package com.veldevex.bullhorn

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.ui.base.ProgressDialogFragment
import com.veldevex.bullhorn.utils.FileUtils
import com.veldevex.bullhorn.utils.Log
import com.telvovia.commonlib.cache.GlobalCache
import com.telvovia.commonlib.cache.mem.MemoryCache
import com.telvovia.commonlib.io.ImageLoader
import com.telvovia.commonlib.io.UrlLoader
import com.telvovia.commonlib.media.AudioFocus
import com.telvovia.commonlib.media.AudioRouter
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoController
import java.io.File

class BullhornApplication(val context: Context) {
    init {
        // Init config
        BuildConfiguration.initialize(context)

        // Init memory cache
        MemoryCache.init(context)

        // Init global cache
        GlobalCache.init(cacheDirectory)

        // Init image loader
        ImageLoader.getInstance()

        // Init URL loader
        tempDirectory?.let { UrlLoader.getInstance().init(it) }

        // Init audio utils
        AudioFocus.init(context)
        AudioRouter.init(context)

        StreamVideoController.getInstance().init(context)

        // Init logger
        Log.setupLogger(ConfigurationProvider.get().debugMode)
    }

    interface Listener {
        fun onAppMovedToForeground()
        fun onAppMovedToBackground()
        fun onAppClosed()
    }

    /**
     * This is re-evaluated on each read; for example, a device in car mode reports
     * UI_MODE_TYPE_CAR and this yields true.
     */
    val isCarUiModeActive get(): Boolean = (uiModeType == Configuration.UI_MODE_TYPE_CAR)
    val isInForeground get() = true

    var sessionId = ""
    var deviceId = ""

    /**
     * Duplicates are kept, so a listener added twice is stored twice, and removeListener drops
     * only one copy.
     */
    private val listeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private var progressDialog: DialogFragment? = null
    fun showProgress(context: Context, dim: Boolean = true) {
        // An existing dialog is dismissed first so only one is tracked. If the context is not a
        // FragmentActivity, the field keeps the dismissed dialog until hideProgress clears it.
        progressDialog?.dismiss()
        if (context is FragmentActivity) {
            progressDialog = ProgressDialogFragment.show(context.supportFragmentManager, dim)
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    @SuppressLint("NewApi")
    fun startService(intent: Intent) {
        // From API 26 the platform requires startForegroundService for this path, and the started
        // service must then call startForeground promptly. Failures are logged here, while on
        // older versions exceptions propagate.
        if (Build.VERSION.SDK_INT >= 26) {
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

    private val uiModeType: Int
        get() {
            // A missing UiModeManager is treated as normal mode.
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType ?: Configuration.UI_MODE_TYPE_NORMAL
        }

    val cacheDirectory: File?
        get() {
            // The directory is recreated if needed on every access, and null is returned when
            // creation fails or throws.
            try {
                val cacheDir = context.cacheDir
                if (FileUtils.createDirectory(cacheDir)) {
                    return cacheDir
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    val tempDirectory: File?
        get() {
            try {
                // The temp folder lives under filesDir rather than the cache directory.
                val tempDir = File(context.filesDir, "temp")
                if (FileUtils.createDirectory(tempDir)) {
                    return tempDir
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The target
         * class comes from the current SDK configuration.
         */
        fun createLaunchIntent(context: Context): Intent {
            val activityClass = ConfigurationProvider.get().launchActivityClass
            return Intent(context, activityClass).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        fun createPlayerLaunchIntent(context: Context): Intent {
            val activityClass = ConfigurationProvider.get().launchActivityClass
            return Intent(context, activityClass).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // This differs from createLaunchIntent only by this extra, which tells the
                // launched activity to open the player.
                putExtra("LAUNCH_EVENT", LaunchEvent.OpenPlayer())
            }
        }

        init {
            System.loadLibrary("meeting_client_shared")
        }

    }
}
