/*
 * Shows the player questions in their own Vertical activity, launched through start with no
 * extras. It mirrors PlayerChatActivity except for the title and the root fragment.
 */
package com.veldevex.bullhorn.ui.activity

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.questions.PlayerQuestionsFullscreenFragment

class PlayerQuestionsActivity : BaseActivity() {

    override val config: ActivityConfig by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            titleResId = R.string.player_questions_title
            // Keyboard resizing is turned on and the player view is turned off. The header keeps
            // its builder default.
            resizeWhenKeyboardShowed = true
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy { PlayerQuestionsFullscreenFragment.newInstance() }

    companion object {
        fun start(context: Context) =
                context.startActivity(Intent(context, PlayerQuestionsActivity::class.java))
    }
}
