/*
 * Maps a player state and post media type onto which optional control views are visible and which
 * icon the play button shows. Any view left null is skipped, and each call re-applies every
 * visibility, so no state is kept between calls.
 */
package com.veldevex.bullhorn.ui.fragment.player.utils

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.player.model.isLoading
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.domain.player.model.isPlayPause
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/**
 * Controller for player's controls such as loading, error, fast forward, play/pause, next, previous,
 * set reminder, etc. Updates visibility of the controls and the play button's icon according to
 * the player state and media type.
 */
class PlayerControlsMediator(
    private val loadingBtn: View? = null,
    private val errorBtn: View? = null,
    private val playBtn: ImageView? = null,
    private val forwardBtn: View? = null,
    private val backwardBtn: View? = null,
    private val nextBtn: View? = null,
    private val prevBtn: View? = null,
    private val remindBtn: View? = null,
) {
    fun update(playerState: PlayerState, mediaType: PostMediaType) {
        loadingBtn?.setVisibleElseGone(playerState.isLoading())
        errorBtn?.setVisibleElseGone(playerState.isFailed())
        // Seeking applies only to recordings, and only in states counted as play or pause.
        forwardBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isPlayPause())
        backwardBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isPlayPause())
        nextBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded())
        prevBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded())
        // For a loaded player, play and remind never show together: scheduled media shows remind,
        // and any other type shows play.
        playBtn?.setVisibleElseGone(!mediaType.isScheduled() && playerState.isLoaded())
        // The icon is set even while the button is hidden, so it already matches the state when
        // the button reappears; a playing state shows pause.
        playBtn?.setImageResource(if (playerState.isPlay()) R.drawable.ic_player_btn_pause else R.drawable.ic_player_btn_play)
        remindBtn?.setVisibleElseGone(mediaType.isScheduled() && playerState.isLoaded())
    }
}
