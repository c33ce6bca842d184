/*
 * Shows a compact player bar that inflates its layout into itself, passes the loading, retry, play
 * and remind buttons to a PlayerControlsMediator, and sends taps to a Callback. Until setup
 * attaches a callback, every tap is ignored. setup also decides whether the close button shows.
 * Each update stores the latest PlayerWidgetUi, which the remind listener reads later to find the
 * post id, and redraws the logo, title and controls from it.
 */
package com.veldevex.bullhorn.ui.player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerWidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onItemClick()
        fun onPlayPressed()
        fun onSeekForwardPressed()
        fun onSeekBackwardPressed()
        fun onRetryPressed()
        fun onRemindPressed(postId: String)
        fun onClosePressed()
    }

    /**
     * Inflating with this view as parent attaches the layout's views directly under this
     * FrameLayout.
     */
    private val binding: BhViewPlayerWidgetBinding =
        BhViewPlayerWidgetBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Sets the state of the loading, retry, play and remind buttons, so update hands that work to
     * it instead of changing the buttons here.
     */
    private val controlsMediator: PlayerControlsMediator

    init {
        controlsMediator = PlayerControlsMediator(
            binding.playerBtnLoading,
            binding.playerBtnRetry,
            binding.playerBtnPlay,
            binding.playerBtnPlayIcon,
            btnRemind = binding.playerBtnRemind
        )
    }

    private var callback: Callback? = null
    /**
     * Holds the last state passed to update. It stays null until then, so the remind button does
     * nothing before the first update.
     */
    private var state: PlayerWidgetUi? = null

    init {
        binding.root.setOnClickListener {
            callback?.onItemClick()
        }
        binding.root.contentDescription = context.getString(R.string.bh_cd_player_screen)

        binding.playerBtnClose.setOnClickListener {
            callback?.onClosePressed()
        }
        binding.playerBtnClose.contentDescription = context.getString(R.string.bh_cd_player_close)

        binding.playerBtnPlay.setOnClickListener {
            callback?.onPlayPressed()
        }

        binding.playerBtnRetry.setOnClickListener {
            callback?.onRetryPressed()
        }

        // Only a post can be reminded: for a Radio or None id the tap is dropped.
        binding.playerBtnRemind.setOnClickListener {
            (state?.playingObjectId as? PlayingObjectId.Post)?.let { postId ->
                callback?.onRemindPressed(postId.postId)
            }
        }

        // An empty listener still makes the loading button clickable, so a tap on it is consumed
        // and does not reach the root's item-click listener.
        binding.playerBtnLoading.setOnClickListener {}
    }

    fun setup(callback: Callback, closeable: Boolean) {
        this.callback = callback
        binding.playerBtnClose.setVisibleElseGone(closeable)
    }

    fun update(state: PlayerWidgetUi) {
        this.state = state

        binding.playerLogo.bind(state.picture, LogoSize.Medium)
        binding.playerTitle.setHtmlText(state.title)

        // With no player state the controls keep whatever they showed last, while the logo and
        // title are still refreshed.
        state.state?.let { playerState: PlayerState ->
            when (state.playingObjectId) {
                is PlayingObjectId.Radio ->
                    controlsMediator.updateForRadio(playerState)
                is PlayingObjectId.Post -> {
                    controlsMediator.update(playerState, state.mediaType)

                    // The remind button's activated flag is only set for scheduled posts; for
                    // other media types it keeps its previous value.
                    if (state.mediaType == PostMediaType.Schedule) {
                        binding.playerBtnRemind.isActivated = state.isReminded
                    }
                }
                else -> {}
            }
        }
    }
}
