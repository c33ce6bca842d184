/*
 * Shows the live buttons below the player display only while the player is loaded, the media type
 * is an active live one and the live status is live, and passes their skip-to-live press to the
 * owner's callback. setup wires the callback once, and render is then called with each new
 * PlayerUi to toggle visibility and choose which button shows.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevex.bullhorn.databinding.BhPlayerIntDisplayBottomBinding
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

internal class PlayerDisplayBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BhPlayerIntDisplayBottomBinding.inflate(LayoutInflater.from(context), this)

    fun setup(callback: Callback) {
        binding.playerDisplayBottomLiveBtns.setup(object : PlayerDisplayLiveButtons.Callback {
            override fun onSkipToLivePressed() {
                callback.onSkipToLivePressed()
            }
        })
    }

    fun render(state: PlayerUi) {
        // Both checks must pass before live status matters, so an unloaded player or a non-live
        // media type hides the buttons even if the stream reports live.
        val isSupported = state.player.state.isLoaded && state.mediaType.isActiveLive()
        val isVisible = isSupported && state.liveStatus.isLive()
        if (isVisible) {
            binding.playerDisplayBottomLiveBtns.setVisible()
            // Only the stream mode picks the button: Live shows the live label, and any other mode
            // shows skip-to-live.
            val isLive = state.player.streamMode == PlayerStreamMode.Live
            binding.playerDisplayBottomLiveBtns.render(isLive)
        } else {
            binding.playerDisplayBottomLiveBtns.setGone()
        }
    }

    interface Callback {
        fun onSkipToLivePressed()
    }
}
