/*
 * A seek slider for the player, made of a SeekBar, progress and remaining-time texts, and an
 * embedded PlayerDisplayLiveButtons row. A PlayerSliderController built at construction handles
 * the display side and receives each PlayerUi through render. setup attaches listeners that pass
 * user drags, touch start and stop, and the row's skip-to-live press to a Callback.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.veldevex.bullhorn.databinding.BhPlayerIntSliderBinding
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.utils.PlayerSliderController

internal class PlayerDisplaySliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = BhPlayerIntSliderBinding.inflate(LayoutInflater.from(context), this)

    private val sliderController: PlayerSliderController

    init {
        // The controller gets the bar, both texts and the live buttons, so render needs no view
        // work of its own here.
        sliderController = PlayerSliderController(
            slider = this,
            seekBar = binding.playerSliderBar,
            progressTxt = binding.playerSliderLeftTxt,
            remainedTxt = binding.playerSliderRightTxt,
            liveBtns = binding.playerSliderLiveBtns
        )
    }

    fun setup(callback: Callback) {
        binding.playerSliderBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only changes made by the user are forwarded. Progress set in code by the controller
            // is not.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) callback.onSeekBarProgressChanged(progress)
            }

            // The SeekBar calls start and stop around a user's drag, and the user progress changes
            // forwarded above arrive between them.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStopped()
            }
        })
        binding.playerSliderLiveBtns.setup(object : PlayerDisplayLiveButtons.Callback {
            override fun onSkipToLivePressed() {
                callback.onSkipToLivePressed()
            }
        })
    }

    fun render(state: PlayerUi) {
        // All display work for the slider, including the live buttons, is passed on, and this view
        // keeps no playback state of its own.
        sliderController.update(state)
    }

    interface Callback {
        fun onSeekBarSlidingStarted()
        fun onSeekBarSlidingStopped()
        fun onSeekBarProgressChanged(progress: Int)
        fun onSkipToLivePressed()
    }
}
