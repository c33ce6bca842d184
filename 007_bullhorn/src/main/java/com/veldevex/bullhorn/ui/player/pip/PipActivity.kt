package com.veldevex.bullhorn.ui.player.pip

import android.os.Build
import android.os.Bundle
import com.veldevex.bullhorn.ui.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * Base class for PiP-enabling activities.
 *
 * Use [PipManager] through [pipManager] to enable or disable PiP.
 *
 * NB! [WeakReference] to the current activity instance that has entered PiP mode is used internally to
 * determine whether there is an activity in PiP mode, and to finish it if another activity starts up.
 */
abstract class PipActivity : BaseActivity() {
    companion object {
        /**
         * Shared by every PipActivity subclass, so at most one instance is tracked at a time.
         */
        private var pipInstance: WeakReference<PipActivity>? = null

        /**
         * Checks whether there is an activity currently in PiP mode.
         */
        fun isActive(): Boolean {
            val activity = pipInstance?.get() ?: return false
            return (!activity.isFinishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && activity.isInPictureInPictureMode)
        }
    }

    internal val pipManager by lazy { PipManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If another activity is in PiP mode, finish it.
        pipInstance?.get()?.takeIf { it != this && !it.isFinishing }?.let {
            // Cleared before finish() so the slot is free at once; the old instance's onDestroy
            // then leaves it alone because it no longer matches.
            pipInstance = null
            it.finish()
        }
        addOnPictureInPictureModeChangedListener {
            // Leaving PiP clears the slot, so only an activity actually in PiP is tracked.
            pipInstance = if (it.isInPictureInPictureMode) WeakReference(this) else null
        }
    }

    override fun onStart() {
        super.onStart()
        pipManager.onStart()
    }

    override fun onStop() {
        super.onStop()
        pipManager.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        pipManager.onUserLeaveHint()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clear only if the slot still points here, since a newer PiP activity may have replaced
        // it.
        if (pipInstance?.get() == this) {
            pipInstance = null
        }
    }
}
