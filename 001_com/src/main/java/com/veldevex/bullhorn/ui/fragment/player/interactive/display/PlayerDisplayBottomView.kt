/*
 * Shows the live buttons at the bottom of the player display only when the player has loaded live
 * content, and passes their skip-to-live press up to the owner's callback. setup is called once to
 * wire the callback, then render runs with each new PlayerUi state; the view keeps no state apart
 * from the inflated child views.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PlayerDisplayBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onSkipToLivePressed()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_display_bottom, this, true)
    }

    fun setup(callback: Callback) {
        liveBtns.setup(object : PlayerDisplayLiveButtons.Callback {
            override fun onSkipToLivePressed() {
                callback.onSkipToLivePressed()
            }
        })
    }

    fun render(state: PlayerUi) {
        // All three checks must pass; if any one fails, for example when the player has not loaded
        // yet, the buttons are set gone.
        val shouldShowBtn = state.player.state.isLoaded() && state.mediaType.isActiveLive() && state.liveStatus.isLive()
        if (shouldShowBtn) {
            liveBtns.setVisible()
            // The stream mode picks which button is shown. Live shows the live marker; any other
            // mode shows skip-to-live.
            val isLive = state.player.streamMode == StreamMode.Live
            liveBtns.render(isLive)
        } else {
            liveBtns.setGone()
        }
    }

    private val liveBtns: PlayerDisplayLiveButtons
        get() = findViewById(R.id.player_display_bottom_live_btns)
}
