/*
 * Chooses how to draw the seek slider from the player UI state. Loaded recordings and ended lives
 * get a seek bar with elapsed and remaining time. Active lives get elapsed time plus live buttons.
 * Unloaded or scheduled media hide the slider. Each render re-applies the visibility of the
 * remaining-time text and the live buttons, so switching modes needs no cleanup.
 */
package com.veldevex.bullhorn.ui.fragment.player.utils

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMode
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayLiveButtons
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.telvovia.commonlib.utils.DateTimeUtils

/**
 * Controller for the player-slider: displays information for different media types:
 * * Recording or ended live - playback position, duration, remaining time
 * * Active live - playback position and live buttons
 * * Scheduled live - nothing
 */
class PlayerSliderController(
    private val slider: View? = null,
    private val seekBar: SeekBar? = null,
    private val progressTxt: TextView? = null,
    private val remainedTxt: TextView? = null,
    private val liveBtns: PlayerDisplayLiveButtons? = null,
) {
    fun update(state: PlayerUi) {
        // The loaded check runs first, so no branch renders an unloaded player. A media type
        // matching none of the branches leaves the views as they were.
        when {
            !state.player.state.isLoaded() -> hide()
            state.mediaType.isRecording() -> renderMedia(state.player)
            state.mediaType.isScheduled() -> hide()
            state.mediaType.isActiveLive() -> if (state.liveStatus.isEnded()) {
                renderMedia(state.player)
            } else {
                renderLive(state.player)
            }
        }
    }

    private fun hide() {
        slider?.setGone()
    }

    private fun renderMedia(state: PlayerUpdateState) {
        slider?.setVisible()
        remainedTxt?.setVisible()
        liveBtns?.setGone()

        seekBar?.max = state.duration
        seekBar?.progress = state.position
        progressTxt?.text = DateTimeUtils.formatTime(state.position.toLong(), "h:M:S")
        remainedTxt?.text = DateTimeUtils.formatTime(-state.remained.toLong(), "h:M:S")
    }

    private fun renderLive(state: PlayerUpdateState) {
        slider?.setVisible()
        remainedTxt?.setGone()
        liveBtns?.setVisible()

        val isLive = state.streamMode == StreamMode.Live
        seekBar?.max = state.duration
        // At the live edge the thumb is pinned to the end of the bar; in any other stream mode it
        // follows the playback position, e.g. duration 600 and position 450 puts it three quarters
        // along.
        seekBar?.progress = if (isLive) state.duration else state.position
        liveBtns?.render(isLive)
        progressTxt?.text = DateTimeUtils.formatTime(state.position.toLong(), "h:M:S")
    }
}
