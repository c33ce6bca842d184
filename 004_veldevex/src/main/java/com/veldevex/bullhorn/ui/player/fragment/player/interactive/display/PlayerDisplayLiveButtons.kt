/*
 * A live control pair that shows the live label when render gets true and the skip-to-live button
 * otherwise. setup wires the skip button's clicks to the owner's Callback.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevex.bullhorn.databinding.BhPlayerIntLiveButtonsBinding
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerDisplayLiveButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BhPlayerIntLiveButtonsBinding.inflate(LayoutInflater.from(context), this)

    fun setup(callback: Callback) {
        // The live label takes clicks but does nothing with them
        binding.playerLiveBtn.setOnClickListener { }
        // Only this button reaches the owner, and PlayerDisplayBottomView and
        // PlayerDisplaySliderView each pass the press further up unchanged.
        binding.playerSkipToLiveBtn.setOnClickListener { callback.onSkipToLivePressed() }
    }

    fun render(isLive: Boolean) {
        binding.playerLiveBtn.setVisibleElseGone(isLive)
        binding.playerSkipToLiveBtn.setVisibleElseGone(!isLive)
    }

    interface Callback {
        fun onSkipToLivePressed()
    }
}
