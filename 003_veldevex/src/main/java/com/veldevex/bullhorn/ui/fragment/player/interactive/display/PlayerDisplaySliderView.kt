/*
 * Hosts the seek bar, its two text labels and the live buttons, passes user input out through a
 * Callback, and leaves all drawing to the slider controller. setup attaches the listeners once,
 * and each render hands the new PlayerUi state to the controller.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.databinding.PlayerIntSliderBinding
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerSliderController

class PlayerDisplaySliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = PlayerIntSliderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The controller gets this view as well as its children, and render updates them only through
     * it.
     */
    private val sliderController = PlayerSliderController(
        this,
        binding.playerSliderBar,
        binding.playerSliderLeftTxt,
        binding.playerSliderRightTxt,
        binding.playerSliderLiveBtns
    )

    interface Callback {
        fun onSeekBarSlidingStarted()

        fun onSeekBarSlidingStopped()

        fun onSeekBarProgressChanged(progress: Int)

        fun onSkipToLivePressed()
    }

    fun setup(callback: Callback) {
        binding.playerSliderBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only changes made by the user reach the callback. Progress set in code during
            // render does not.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) callback.onSeekBarProgressChanged(progress)
            }

            // Start and stop of a drag are forwarded without checking the source, so the caller
            // can bracket the user's progress changes between them.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStopped()
            }
        })
        // The live buttons report through their own callback, which is forwarded unchanged.
        binding.playerSliderLiveBtns.setup(object : PlayerDisplayLiveButtons.Callback {
            override fun onSkipToLivePressed() {
                callback.onSkipToLivePressed()
            }
        })
    }

    fun render(state: PlayerUi) {
        sliderController.update(state)
    }
}
