/*
 * Shows or hides the playback slider from a PlayerUi snapshot and fills the seek bar and time
 * labels. The update method picks a mode, and the first matching case wins. Recordings, and active
 * lives that have ended, get the full position and remaining-time view. Ongoing lives get the live
 * view with live buttons. Every other case only hides the slider.
 */
package com.veldevex.bullhorn.ui.fragment.player.utils

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.player.model.PlayerStreamMode
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayLiveButtons
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils

/**
 * Synchronizes slider/seek-bar views with current data value in [PlayerUi].
 * Some controls could be null in varying layouts.
 */
class PlayerSliderController(
    private val slider: View? = null,
    private val seekBar: SeekBar? = null,
    private val progressTxt: TextView? = null,
    private val remainedTxt: TextView? = null,
    private val liveBtns: PlayerDisplayLiveButtons? = null
) {

    /**
     * The order of checks matters. An unloaded player hides the slider before media type is looked
     * at, and radio hides even if its media type would match later. If no case matches, nothing
     * changes and the views keep their previous values.
     */
    fun update(state: PlayerUi) {
        when {
            !state.player.state.isLoaded -> hide()
            state.isRadio -> hide()
            state.mediaType.isLiveRecording -> hide()
            state.mediaType.isRecording -> renderMedia(state.player)
            state.mediaType.isScheduled -> hide()
            state.mediaType.isActiveLive -> {
                if (state.liveStatus.isEnded) {
                    renderMedia(state.player)
                } else {
                    renderLive(state.player)
                }
            }
        }
    }

    /**
     * Only the container is hidden. Inner views keep their last values until the next render sets
     * them again.
     */
    private fun hide() {
        slider?.setGone()
    }

    @Suppress("unused")
    private fun renderRadio()  {
        slider?.setVisible()
        remainedTxt?.setGone()
        liveBtns?.setGone()
        seekBar?.max = 100
        seekBar?.progress = 100
        seekBar?.isEnabled = false
    }

    /**
     * Seek bar range and position come straight from duration and position. The remaining label
     * adds a leading minus, but its description uses the unsigned value.
     */
    private fun renderMedia(state: PlayerUpdateState)  {
        slider?.setVisible()
        liveBtns?.setGone()
        seekBar?.max = state.duration
        seekBar?.progress = state.position
        progressTxt?.also {
            val value = DateTimeUtils.formatTime(state.position, "h:M:S")
            it.text = value
            it.contentDescription = it.context.getString(R.string.cd_player_position, DateTimeUtils.timeLabel(it.context, value))
        }
        remainedTxt?.also {
            it.setVisible()
            val value = DateTimeUtils.formatTime(state.remained, "h:M:S")
            it.text = "-$value"
            it.contentDescription = it.context.getString(R.string.cd_player_remained, DateTimeUtils.timeLabel(it.context, value))
        }
    }

    /**
     * Live mode hides the remaining label and shows the live buttons.
     */
    private fun renderLive(state: PlayerUpdateState) {
        slider?.setVisible()
        remainedTxt?.setGone()
        liveBtns?.setVisible()
        val isLive = state.streamMode == PlayerStreamMode.Live
        seekBar?.max = state.duration
        // In Live stream mode the thumb is pinned to the end. With a duration of 3600 and a
        // position of 1200, the progress is 3600 in Live mode and 1200 otherwise.
        seekBar?.progress = if (isLive) state.duration else state.position
        // The live buttons get the same isLive flag, so they agree with where the thumb sits.
        liveBtns?.render(isLive)
        // The position label still shows the real position, even when the thumb is pinned to the
        // end.
        progressTxt?.also {
            val value = DateTimeUtils.formatTime(state.position, "h:M:S")
            it.text = value
            it.contentDescription = it.context.getString(R.string.cd_player_position, DateTimeUtils.timeLabel(it.context, value))
        }

    }
}
