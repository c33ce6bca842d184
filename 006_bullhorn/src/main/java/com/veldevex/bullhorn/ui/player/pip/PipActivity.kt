package com.veldevex.bullhorn.ui.player.pip

import android.os.Build
import android.os.Bundle
import com.veldevex.bullhorn.ui.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * BaseActivity with logic for picture in picture mode.
 * Manages system PiP UI (play/pause actions) through [PipManager].
 */
abstract class PipActivity : BaseActivity() {

    internal val pipManager: PipManager by lazy { PipManager(this) }

    companion object {
        /**
         * A weak reference, so this static field never keeps a destroyed activity alive. It tracks
         * at most one activity, the one currently in pip.
         */
        private var pipInstance: WeakReference<PipActivity>? = null

        val isActive: Boolean
            get() {
                // Returns false once the activity has been collected or nothing is tracked.
                val activity = pipInstance?.get() ?: return false
                return !activity.isFinishing &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    activity.isInPictureInPictureMode
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the previous pip instance hasn't been destroyed for some reason,
        // we'll destroy it directly.
        val existingPip = pipInstance?.get()?.takeIf { it !== this && !it.isFinishing }
        // The field is cleared before calling finish(), so isActive reports false right away. It
        // does not wait for the old activity's own callbacks.
        if (existingPip != null) {
            pipInstance = null
            existingPip.finish()
        }
        // We need to track all instance changes to detect desync, such when we
        // were in pip mode while the app was closed and after that it was opened
        addOnPictureInPictureModeChangedListener { info ->
            pipInstance = if (info.isInPictureInPictureMode) WeakReference(this) else null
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
        // The field is cleared only if it still points to this instance. A newer activity that
        // entered pip keeps its entry.
        if (pipInstance?.get() === this) {
            pipInstance = null
        }
    }
}
