/*
 * Combines the seek bar, its two text labels and a nested live buttons view into the player
 * slider. setup sends seek bar touches and progress changes, plus the nested skip-to-live press,
 * to one Callback. render hands each PlayerUi state to a PlayerSliderController, which received
 * the bar, labels and buttons at construction and updates them.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerSliderController

class PlayerDisplaySliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onSeekBarSlidingStarted()
        fun onSeekBarSlidingStopped()
        fun onSeekBarProgressChanged(progress: Int)
        fun onSkipToLivePressed()
    }

    private val sliderController: PlayerSliderController

    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_slider, this, true)
        // Must come after the inflate call, because bar, leftTxt, rightTxt and liveBtns are looked
        // up in the inflated layout when the controller is created.
        sliderController = PlayerSliderController(this, bar, leftTxt, rightTxt, liveBtns)
    }

    fun setup(callback: Callback) {
        // This replaces any earlier listener on the bar. Unlike progress, the start and stop of
        // every drag are forwarded whatever caused them.
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only changes made by the user are forwarded; programmatic ones are not.
                if (fromUser) callback.onSeekBarProgressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback.onSeekBarSlidingStopped()
            }
        })
        liveBtns.setup(object : PlayerDisplayLiveButtons.Callback {
            override fun onSkipToLivePressed() {
                callback.onSkipToLivePressed()
            }
        })
    }

    fun render(state: PlayerUi) {
        // The controller makes every update to the bar and labels; this view keeps no state of its
        // own.
        sliderController.update(state)
    }

    private val bar
        get() = findViewById<AppCompatSeekBar>(R.id.player_slider_bar)

    private val leftTxt
        get() = findViewById<AppCompatTextView>(R.id.player_slider_left_txt)

    private val rightTxt
        get() = findViewById<AppCompatTextView>(R.id.player_slider_right_txt)

    private val liveBtns
        get() = findViewById<PlayerDisplayLiveButtons>(R.id.player_slider_live_btns)
}
