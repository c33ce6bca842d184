/*
 * Opens the player questions list in full screen under the questions title. Its config matches the
 * chat screen: Vertical type, resizing when the keyboard shows, and no embedded player view. start
 * passes the same Vertical type to launch.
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

    override val config by lazy {
        ActivityConfig.Builder().apply {
            type = ActivityConfig.Type.Vertical
            titleResId = R.string.player_questions_title
            // Resizes the layout when the soft keyboard appears, as the chat screen also does.
            resizeWhenKeyboardShowed = true
            showPlayerView = false
        }.build()
    }

    override val rootFragment: BaseFragment by lazy {
        PlayerQuestionsFullscreenFragment.newInstance()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PlayerQuestionsActivity::class.java)
            // Uses the same Vertical type as config.
            launch(context, intent, ActivityConfig.Type.Vertical)
        }

    }

}
