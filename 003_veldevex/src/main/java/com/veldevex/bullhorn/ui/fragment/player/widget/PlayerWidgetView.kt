/*
 * Compact player bar that draws a PlayerWidgetUi snapshot and forwards taps to a Callback. The
 * host calls setup to attach the callback and choose whether the close button shows, then calls
 * update with each new snapshot. Update keeps the snapshot so the remind click handler can read
 * the current post id. Play, retry, loading and remind buttons are driven by a
 * PlayerControlsMediator built over the bound views.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ViewPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerWidgetView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ): FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onItemClick()
        fun onPlayPressed()
        fun onSeekForwardPressed()
        fun onSeekBackwardPressed()
        fun onRetryPressed()
        fun onRemindPressed(postId: String)
        fun onClosePressed()
    }

    private val binding: ViewPlayerWidgetBinding =
        ViewPlayerWidgetBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Both stay null until setup and update run; every click handler uses safe calls, so taps
     * before then do nothing.
     */
    private var callback: Callback? = null
    private var state: PlayerWidgetUi? = null

    /**
     * Only the loading, retry, play, play-icon and remind views are given; the four middle
     * arguments are null here.
     */
    private val controlsMediator = PlayerControlsMediator(
        binding.playerBtnLoading,
        binding.playerBtnRetry,
        binding.playerBtnPlay,
        binding.playerBtnPlayIcon,
        null,
        null,
        null,
        null,
        binding.playerBtnRemind
    )

    init {
        binding.root.setOnClickListener { callback?.onItemClick() }
        binding.root.contentDescription = context.getString(R.string.cd_player_screen)

        binding.playerBtnClose.setOnClickListener { callback?.onClosePressed() }
        binding.playerBtnClose.contentDescription = context.getString(R.string.cd_player_close)

        binding.playerBtnPlay.setOnClickListener { callback?.onPlayPressed() }

        binding.playerBtnRetry.setOnClickListener { callback?.onRetryPressed() }

        // Remind fires only for a post, using the id from the last snapshot passed to update;
        // radio or None produce no call.
        binding.playerBtnRemind.setOnClickListener {
            state?.playingObjectId?.also { playingObject ->
                when (playingObject) {
                    is PlayingObjectId.Post -> callback?.onRemindPressed(playingObject.postId)
                    else -> {}
                }
            }
        }
    }

    /**
     * A second call replaces the earlier callback; closeable false hides the close button through
     * setVisibleElseGone.
     */
    fun setup(
        callback: Callback,
        closeable: Boolean
    ) {
        this.callback = callback
        binding.playerBtnClose.setVisibleElseGone(closeable)
    }

    /**
     * Image and title refresh on every call, even when state.state is null; the controls change
     * only when a player state exists.
     */
    fun update(state: PlayerWidgetUi) {
        this.state = state

        ImageUtils.loadImage(binding.playerIcon, state.pictureUrl)
        binding.playerTitle.setHtmlText(state.title)
        state.state?.also { playerState ->
            when (state.playingObjectId) {
                is PlayingObjectId.Radio -> {
                    controlsMediator.updateForRadio(playerState)
                }
                is PlayingObjectId.Post -> {
                    controlsMediator.update(
                        playerState,
                        state.mediaType
                    )
                    // The remind button's activated flag follows isReminded only for scheduled
                    // posts; for other media types it keeps its last value.
                    if (state.mediaType == PostMediaType.Schedule) {
                        binding.playerBtnRemind.isActivated = state.isReminded
                    }

                }
                else -> {}
            }
        }
    }
}
