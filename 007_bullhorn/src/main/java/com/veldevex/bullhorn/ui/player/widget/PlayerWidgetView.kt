/*
 * Compact player widget that inflates its layout into itself, forwards button taps to a Callback
 * and redraws itself from PlayerWidgetUi snapshots. The click listeners set in init read the
 * callback only when tapped, so taps before setup do nothing. Each update stores its snapshot,
 * which the remind handler later reads for the post id. The update then passes the player state to
 * the mediator's radio or media rules, depending on the kind of playing object.
 */
package com.veldevex.bullhorn.ui.player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerWidgetView: FrameLayout {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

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
     * Inflated with this as the parent, so the layout's views live inside this widget.
     */
    private val binding = BhViewPlayerWidgetBinding.inflate(LayoutInflater.from(context), this)

    private var callback: Callback? = null
    /**
     * Last snapshot passed to update; it stays null until then, so a remind tap before the first
     * update is ignored.
     */
    private var state: PlayerWidgetUi? = null

    /**
     * Only five controls are wired; the seek, speed, timer, playlist and next/previous slots stay
     * null and the mediator skips them.
     */
    private val controlsMediator = PlayerControlsMediator(
        loadingBtn = binding.playerBtnLoading,
        playBtn = binding.playerBtnPlay,
        playBtnIcon = binding.playerBtnPlayIcon,
        errorBtn = binding.playerBtnRetry,
        remindBtn = binding.playerBtnRemind,
    )

    init {
        binding.root.setOnClickListener {
            callback?.onItemClick()
        }
        binding.root.contentDescription = context.getString(R.string.bh_cd_player_screen)
        binding.playerBtnClose.setOnClickListener {
            callback?.onClosePressed()
        }
        binding.playerBtnClose.contentDescription = context.getString(R.string.bh_cd_player_close)
        binding.playerBtnPlay.setOnClickListener { callback?.onPlayPressed() }
        binding.playerBtnRetry.setOnClickListener { callback?.onRetryPressed() }
        // The reminder needs a post id, so the tap is dropped when the playing object is a radio
        // or anything else.
        binding.playerBtnRemind.setOnClickListener {
            state?.let { state ->
                val playingObjectId = state.playingObjectId
                if (playingObjectId is PlayingObjectId.Post) {
                    callback?.onRemindPressed(playingObjectId.postId)
                }
            }
        }
        binding.playerBtnLoading.setOnClickListener {
            // Intercept click event on loading button
        }
    }

    /**
     * Close is shown only when closeable is true and is otherwise gone.
     */
    fun setup(callback: Callback, closeable: Boolean) {
        this.callback = callback
        binding.playerBtnClose.let { v -> v.setVisibleElseGone(closeable) }
    }

    fun update(state: PlayerWidgetUi) {
        this.state = state
        binding.playerLogo.bind(state.picture, LogoSize.Medium)
        binding.playerTitle.setHtmlText(state.title)

        // A null player state leaves the controls as the previous update set them, though the logo
        // and title still refresh. A playing object that is neither Radio nor Post changes no
        // controls.
        state.state?.let { playerState ->
            when (state.playingObjectId) {
                is PlayingObjectId.Radio -> {
                    controlsMediator.updateForRadio(playerState)
                }
                is PlayingObjectId.Post -> {
                    controlsMediator.updateForMedia(playerState, state.mediaType)
                    if (state.mediaType == PostMediaType.Schedule) {
                        // Activated marks an existing reminder. It is only written for Schedule
                        // posts, so for other media it keeps its last value.
                        binding.playerBtnRemind.isActivated = state.isReminded
                    }
                }
                else -> {}
            }
        }
    }
}
