/*
 * Holds app-wide state. Constructing it sets up build configuration and logging, and the companion
 * loads a native library the first time the class is used. The progressDialog field is shared by
 * showProgress and hideProgress, so only one dialog is tracked at a time. Listeners are kept in a
 * list, the UI mode is read through UiModeManager, and the companion builds launcher intents for
 * the configured launch activity.
 */
package com.veldevex.bullhorn

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.ui.base.ProgressDialogFragment
import com.veldevex.bullhorn.utils.Log

class BullhornApplication(
    val context: Context
) {
    interface Listener {

        fun onAppMovedToForeground()

        fun onAppMovedToBackground()

        fun onAppClosed()
    }

    /**
     * Listeners are kept in the order they were added; a listener added twice is stored twice, and
     * remove drops only the first match.
     */
    private val listeners = mutableListOf<Listener>()
    private var progressDialog: DialogFragment? = null

    var sessionId = ""
    var deviceId = ""

    /**
     * Runs on every construction: BuildConfiguration is initialized first, then logging is set up
     * from the provider's debugMode flag.
     */
    init {
        BuildConfiguration.initialize(context)
        Log.setupLogger(ConfigurationProvider.get().debugMode)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun showProgress(context: Context, dim: Boolean = true) {
        // Any earlier dialog is dismissed first, so repeated calls do not stack the dialogs
        // tracked here; if the context is not a FragmentActivity, no new dialog is shown.
        progressDialog?.dismiss()
        if (context is FragmentActivity) {
            progressDialog = ProgressDialogFragment.show(
                fragmentManager = context.supportFragmentManager,
                dimBackground = dim
            )
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun getUiModeType(): Int {
        // If UiModeManager is null, the mode falls back to UI_MODE_TYPE_NORMAL, so
        // isCarUiModeActive returns false.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType ?: Configuration.UI_MODE_TYPE_NORMAL
    }

    fun isCarUiModeActive(): Boolean {
        return getUiModeType() == Configuration.UI_MODE_TYPE_CAR
    }

    fun isInForeground(): Boolean {
        return true
    }

    companion object {

        // Loads the native meeting client library when the class is first used
        init {
            System.loadLibrary("meeting_client_shared")
        }

        fun createLaunchIntent(context: Context): Intent {
            val activityClass = ConfigurationProvider.get().launchActivityClass
            return Intent(context, activityClass).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
                // Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * Creates a launch intent that asks the launch activity to open the player.
         */
        fun createPlayerLaunchIntent(context: Context): Intent {
            val activityClass = ConfigurationProvider.get().launchActivityClass
            return Intent(context, activityClass).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The event travels as an extra under the "LAUNCH_EVENT" key, so whatever reads it
                // must use that exact key.
                putExtra("LAUNCH_EVENT", LaunchEvent.OpenPlayer())
            }
        }
    }

}
