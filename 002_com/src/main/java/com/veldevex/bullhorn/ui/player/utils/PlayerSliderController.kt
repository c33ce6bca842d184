/*
 * Drives the player's progress slider from a PlayerUi snapshot. update picks one display mode.
 * Radio, live recordings and scheduled media hide the slider and show the empty placeholder. An
 * unloaded player keeps the slider's space but hides it. Recordings and ended lives render as
 * media with a remaining-time label, and ongoing lives render with live buttons. Every view is
 * optional and null ones are skipped, so layouts lacking some of them can share this controller.
 */
package com.veldevex.bullhorn.ui.player.utils

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayLiveButtons
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setInvisible
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils

internal class PlayerSliderController(
    private val slider: View? = null,
    private val sliderEmpty: View? = null,
    private val seekBar: SeekBar? = null,
    private val progressTxt: TextView? = null,
    private val remainedTxt: TextView? = null,
    private val liveBtns: PlayerDisplayLiveButtons? = null
) {

    /**
     * Branch order matters: the hiding cases come before the isLoaded check, so they hide the
     * slider even before loading. A media type matched by no branch leaves the views as they were.
     */
    fun update(state: PlayerUi) {
        if (state.isRadio) {
            hide()
        } else if (state.mediaType.isLiveRecording()) {
            hide()
        } else if (state.mediaType.isScheduled()) {
            hide()
        } else if (!state.player.state.isLoaded) {
            // Invisible, not gone, so the slider keeps its layout space and nothing shifts once
            // loading ends.
            invisible()
        } else if (state.mediaType.isRecording()) {
            renderMedia(state.player)
        } else if (state.mediaType.isActiveLive()) {
            if (state.liveStatus.isEnded()) {
                renderMedia(state.player)
            } else {
                renderLive(state.player)
            }
        }
    }

    private fun renderMedia(state: PlayerUpdateState) {
        visible()
        liveBtns?.setGone()
        // Max is set before progress because SeekBar clamps progress to its current max; with an
        // old max of 1000, a progress of 5000 would stick at 1000.
        seekBar?.max = state.duration
        seekBar?.progress = state.position
        progressTxt?.let { view ->
            val position = state.position.toLong()
            view.text = DateTimeUtils.formatTime(position, "h:M:S")
            view.contentDescription = view.context.getString(
                R.string.bh_cd_player_position,
                DateTimeUtils.timeLabel(view.context, position)
            )
        }
        remainedTxt?.let { view ->
            view.setVisible()
            val remained = state.remained.toLong()
            val remainedText = DateTimeUtils.formatTime(state.remained.toLong(), "h:M:S")
            // The minus sign marks the value as time left, shown next to the elapsed position.
            view.text = "-$remainedText"
            view.contentDescription = view.context.getString(
                R.string.bh_cd_player_remained,
                DateTimeUtils.timeLabel(view.context, remained)
            )
        }
    }

    private fun renderLive(state: PlayerUpdateState) {
        visible()
        // Live playback has no remaining-time label; the live buttons take its place.
        remainedTxt?.setGone()
        liveBtns?.setVisible()

        val isLive = state.streamMode == PlayerStreamMode.Live
        seekBar?.max = state.duration
        // At the live edge the bar is shown full
        seekBar?.progress = if (isLive) state.duration else state.position
        liveBtns?.render(isLive)
        progressTxt?.let { view ->
            val position = state.position.toLong()
            view.text = DateTimeUtils.formatTime(position, "h:M:S")
            view.contentDescription = view.context.getString(
                R.string.bh_cd_player_position,
                DateTimeUtils.timeLabel(view.context, position)
            )
        }
    }

    /**
     * The slider collapses and the empty placeholder takes its place.
     */
    private fun hide() {
        slider?.setGone()
        sliderEmpty?.setVisible()
    }

    /**
     * The slider keeps its space and the placeholder is removed so the two don't stack.
     */
    private fun invisible() {
        slider?.setInvisible()
        sliderEmpty?.setGone()
    }

    private fun visible() {
        slider?.setVisible()
        sliderEmpty?.setGone()
    }
}
