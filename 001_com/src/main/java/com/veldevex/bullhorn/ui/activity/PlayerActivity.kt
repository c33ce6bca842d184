/*
 * Opens a PlayerFragment through start, with no extras. The config chooses the Vertical type and
 * Orientation.Unknown, and it turns off both the header and the player view. No title is set.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.PlayerFragment

class PlayerActivity : BaseActivity() {

    override val config: ActivityConfig by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            orientation = ActivityConfig.Orientation.Unknown
            showHeader = false
            showPlayerView = false
        }.build()
    }

    /**
     * Created once per activity instance, on first access.
     */
    override val rootFragment: BaseFragment by lazy { PlayerFragment.newInstance() }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, PlayerActivity::class.java))
    }
}
