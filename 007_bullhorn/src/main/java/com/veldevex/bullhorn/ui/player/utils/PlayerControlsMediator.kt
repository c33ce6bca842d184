/*
 * Shows or hides a player's control views and refreshes the play icon and accessibility labels
 * from the current playback state. Each control is an optional view, and every update skips the
 * null ones through safe calls. Each of the two public entry points applies its own visibility
 * rules: updateForMedia uses the post media type together with the state, while updateForRadio
 * keeps only loading, error and play. Both finish by setting content descriptions, so the play
 * button's spoken label follows the same isPlay check as its icon.
 */
package com.veldevex.bullhorn.ui.player.utils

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
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

/**
 * Every view defaults to null, so a layout with only some controls passes just those by name, as
 * the widget view below does with five of them.
 */
class PlayerControlsMediator(private val loadingBtn: View? = null,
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
     * The seek buttons need isPlayPause, while speed and sleep timer need isLoaded, and the
     * playlist depends on the media type alone. Play and remind are exclusive: for a loaded state,
     * isScheduled() true shows remind and hides play, and false does the opposite.
     */
    fun updateForMedia(playerState: PlayerState, mediaType: PostMediaType) {
        loadingBtn?.setVisibleElseGone(playerState.isLoading)
        errorBtn?.setVisibleElseGone(playerState.isFailed)

        forwardBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isPlayPause)
        backwardBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isPlayPause)
        nextBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded)
        prevBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded)
        // next and previous are always hidden for now
        nextBtn?.setGone()
        prevBtn?.setGone()

        playBtn?.setVisibleElseGone(!mediaType.isScheduled() && playerState.isLoaded)
        // The pause icon is shown only while isPlay holds, so the icon names the action a tap
        // performs. Any other state, including loading or failed, gets the play icon even when the
        // button itself is gone.
        playBtnIcon?.setImageResource(if (playerState.isPlay) R.drawable.bh_ic_player_btn_pause else R.drawable.bh_ic_player_btn_play)
        remindBtn?.setVisibleElseGone(mediaType.isScheduled() && playerState.isLoaded)

        playbackSpeedBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded)
        sleepTimerBtn?.setVisibleElseGone(mediaType.isRecording() && playerState.isLoaded)
        playlistBtn?.setVisibleElseGone(mediaType.isRecording())

        updateContentDescriptions(playerState)
    }

    /**
     * The same views may have been shown by an earlier updateForMedia call, so every control radio
     * has no use for is forced gone here rather than left as it was.
     */
    fun updateForRadio(playerState: PlayerState) {
        loadingBtn?.setVisibleElseGone(playerState.isLoading)
        errorBtn?.setVisibleElseGone(playerState.isFailed)

        forwardBtn?.setGone()
        backwardBtn?.setGone()
        nextBtn?.setGone()
        prevBtn?.setGone()

        playBtn?.setVisibleElseGone(playerState.isLoaded)
        playBtnIcon?.setImageResource(if (playerState.isPlay) R.drawable.bh_ic_player_btn_pause else R.drawable.bh_ic_player_btn_play)

        remindBtn?.setGone()
        playbackSpeedBtn?.setGone()
        sleepTimerBtn?.setGone()
        playlistBtn?.setGone()

        updateContentDescriptions(playerState)
    }

    /**
     * Only the play label depends on state; the other labels are fixed strings reapplied on every
     * update, including to views that are currently gone.
     */
    private fun updateContentDescriptions(playerState: PlayerState) {
        loadingBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_loading) }
        playBtn?.let { v -> v.contentDescription = v.context.getString(if (playerState.isPlay) R.string.bh_cd_player_pause else R.string.bh_cd_player_play) }
        errorBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_retry) }
        remindBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_remind) }
        forwardBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_seek_forward) }
        backwardBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_seek_backward) }
        nextBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_next) }
        prevBtn?.let { v -> v.contentDescription = v.context.getString(R.string.bh_cd_player_previous) }
    }
}
