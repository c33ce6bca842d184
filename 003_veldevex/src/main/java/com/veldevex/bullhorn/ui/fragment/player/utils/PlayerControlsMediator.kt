/*
 * Decides which player controls are visible from a PlayerState and, for posts, a PostMediaType,
 * then refreshes their accessibility descriptions. The caller picks update for posts or
 * updateForRadio for radio. Both methods set the visibility of every control and the play icon, so
 * the last call fully defines the screen. Every control is optional, and safe calls skip any
 * control a layout lacks. Both methods finish with updateContentDescriptions.
 */
package com.veldevex.bullhorn.ui.fragment.player.utils

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.player.model.isLoading
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.domain.player.model.isPlayPause
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/**
 * Synchronizes controls visibility depending on current [PlayerState] and [PostMediaType].
 * Some controls could be null in varying layouts.
 */
class PlayerControlsMediator(
    private val loadingBtn: View? = null,
    private val errorBtn: View? = null,
    private val playBtn: View? = null,
    private val playBtnIcon: ImageView? = null,
    private val forwardBtn: View? = null,
    private val backwardBtn: View? = null,
    private val nextBtn: View? = null,
    private val prevBtn: View? = null,
    private val remindBtn: View? = null,
    private val playbackSpeedBtn: View? = null,
    private val sleepTimerBtn: View? = null,
    private val playlistBtn: View? = null
) {

    /**
     * Recording-only controls need isRecording. A scheduled post swaps the play button for the
     * remind button: a scheduled, loaded post hides play and shows remind, and a loaded recording
     * shows play and hides remind.
     */
    fun update(playerState: PlayerState, mediaType: PostMediaType) {
        loadingBtn?.setVisibleElseGone(playerState.isLoading)
        errorBtn?.setVisibleElseGone(playerState.isFailed)
        // The seek buttons follow isPlayPause, while play, remind, speed and sleep timer follow
        // isLoaded. So the seek buttons can differ from the other recording controls for the same
        // state.
        forwardBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isPlayPause)
        backwardBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isPlayPause)
        nextBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isLoaded)
        prevBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isLoaded)
        // next/previous buttons always end up hidden
        nextBtn?.setGone()
        prevBtn?.setGone()

        playBtn?.setVisibleElseGone(!mediaType.isScheduled && playerState.isLoaded)
        // The icon shows pause while isPlay holds and play otherwise. This matches the play button
        // description chosen in updateContentDescriptions.
        playBtnIcon?.setImageResource(
            if (playerState.isPlay) R.drawable.ic_player_btn_pause
            else R.drawable.ic_player_btn_play
        )
        remindBtn?.setVisibleElseGone(mediaType.isScheduled && playerState.isLoaded)
        playbackSpeedBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isLoaded)
        sleepTimerBtn?.setVisibleElseGone(mediaType.isRecording && playerState.isLoaded)
        // The playlist button ignores player state, so a recording shows it even while loading or
        // failed.
        playlistBtn?.setVisibleElseGone(mediaType.isRecording)

        // This runs after the visibility changes, and descriptions are set on hidden controls too.
        updateContentDescriptions(playerState)
    }

    /**
     * Radio keeps only the loading, error and play controls tied to state and hides all the others
     * whatever the state. Play appears once the player is loaded.
     */
    fun updateForRadio(playerState: PlayerState) {
        loadingBtn?.setVisibleElseGone(playerState.isLoading)
        errorBtn?.setVisibleElseGone(playerState.isFailed)
        forwardBtn?.setGone()
        backwardBtn?.setGone()
        nextBtn?.setGone()
        prevBtn?.setGone()

        playBtn?.setVisibleElseGone(playerState.isLoaded)
        playBtnIcon?.setImageResource(
            if (playerState.isPlay) R.drawable.ic_player_btn_pause
            else R.drawable.ic_player_btn_play
        )
        remindBtn?.setGone()
        playbackSpeedBtn?.setGone()
        sleepTimerBtn?.setGone()
        playlistBtn?.setGone()

        updateContentDescriptions(playerState)
    }

    /**
     * Only the play button text depends on state: pause while playing, play otherwise. The other
     * controls get fixed strings again on each call. Each string is resolved through the control's
     * own context, and missing controls are skipped.
     */
    private fun updateContentDescriptions(playerState: PlayerState) {
        playBtn?.contentDescription = (if (playerState.isPlay) {
            R.string.cd_player_pause
        } else {
            R.string.cd_player_play
        }).let { playBtn?.context?.getString(it) }
        errorBtn?.contentDescription = R.string.cd_player_retry.let { errorBtn?.context?.getString(it) }
        remindBtn?.contentDescription = R.string.cd_player_remind.let { remindBtn?.context?.getString(it) }
        forwardBtn?.contentDescription = R.string.cd_player_seek_forward.let { forwardBtn?.context?.getString(it) }
        backwardBtn?.contentDescription = R.string.cd_player_seek_backward.let { backwardBtn?.context?.getString(it) }
        nextBtn?.contentDescription = R.string.cd_player_next.let { nextBtn?.context?.getString(it) }
        prevBtn?.contentDescription = R.string.cd_player_previous.let { prevBtn?.context?.getString(it) }
        playbackSpeedBtn?.contentDescription = R.string.cd_player_playback_speed.let { playbackSpeedBtn?.context?.getString(it) }
        sleepTimerBtn?.contentDescription = R.string.cd_player_sleep_timer.let { sleepTimerBtn?.context?.getString(it) }
    }
}
