/*
 * Shows the player chat in its own Vertical activity, titled with the chat string and launched
 * through start with no extras.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.chat.PlayerChatFullscreenFragment

class PlayerChatActivity : BaseActivity() {

    override val config: ActivityConfig by lazy {
        // Unlike PlayerActivity, this config sets a title, leaves the header at its builder
        // default, turns on keyboard resizing and hides the player view.
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            titleResId = R.string.player_chat_title
            resizeWhenKeyboardShowed = true
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy { PlayerChatFullscreenFragment.newInstance() }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, PlayerChatActivity::class.java))
    }
}
