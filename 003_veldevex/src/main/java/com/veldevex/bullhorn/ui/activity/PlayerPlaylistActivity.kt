/*
 * Opens the player playlist in full screen with the Vertical type, titled with the playlist
 * string, and hides the embedded player view. Unlike chat and questions, it does not resize for
 * the keyboard. The root fragment needs no arguments.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.playlist.PlayerPlaylistFragment

class PlayerPlaylistActivity : BaseActivity() {

    override val config by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            titleResId = R.string.player_playlist_title
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        PlayerPlaylistFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PlayerPlaylistActivity::class.java)
            // Launch type Vertical matches the config; change both together.
            launch(context, intent, ActivityConfig.Type.Vertical)
        }

    }

}
