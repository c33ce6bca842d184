/*
 * Opens the player chat in full screen under the player chat title. It uses the Vertical type,
 * both in its config and when launched. The layout resizes for the keyboard, and the embedded
 * player view is hidden.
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

    override val config by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            titleResId = R.string.player_chat_title
            // Among these screens, only chat and questions set this flag, which resizes the layout
            // when the soft keyboard shows.
            resizeWhenKeyboardShowed = true
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        PlayerChatFullscreenFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PlayerChatActivity::class.java)
            // Vertical here matches config.type above.
            launch(context, intent, ActivityConfig.Type.Vertical)
        }

    }

}
