/*
 * Opens the full-screen player as a BaseActivity whose root is the player fragment. It overrides
 * the status bar setup, and its config drops both the header and the embedded player view. start
 * and config both use the Vertical type.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.PlayerFragment
import com.veldevex.bullhorn.ui.utils.setDarkStatusBar

class PlayerActivity : BaseActivity() {

    /**
     * Replaces the base status bar setup with the dark style from the shared UI utils.
     */
    override fun setupStatusBar() {
        setDarkStatusBar(this)
    }

    override val config by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            // Unknown orientation is set explicitly, and no title resource is given, since the
            // header is hidden.
            orientation = ActivityConfig.Orientation.Unknown
            showHeader = false
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        PlayerFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PlayerActivity::class.java)
            // Passes Vertical to match config.type; keep the two in step if either changes.
            launch(context, intent, ActivityConfig.Type.Vertical)
        }

    }

}
