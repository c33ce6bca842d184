/*
 * Shows one PlayerQueueItemUi as a playlist row and reports taps on the row or its play button
 * through Callback by adapter position. The constructor adapts the layout to the font scale once,
 * and bind resets text, accessibility label and the visible button on every rebind.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperViewHolder
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.isFontScaleExtraLarge

class PlayerQueueItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    val binding: BhItemPlaylistPostBinding = BhItemPlaylistPostBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ),
) : RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {
    /**
     * Mirrors the last bound item's isCurrent, and only bind changes it.
     */
    var isActive = false
        private set

    init {
        binding.run {
            val context = root.context
            val size = getDimenByFontScale(context, R.dimen.bh_post_playlist_user_logo_size)

            postTitle.apply {
                // At extra-large font scale the title gets one line; at any other scale it gets
                // two.
                maxLines = if (isFontScaleExtraLarge(context)) 1 else 2
            }
            // Keeps the logo square, sized from a dimension scaled by the font scale.
            postLogo.updateLayoutParams {
                width = size
                height = size
            }
        }

        // The position is read at click time, so it follows moves; it is RecyclerView.NO_POSITION
        // once the holder is unbound, and it is passed on unchecked.
        binding.postRoot.setOnClickListener { callback.onItemPressed(bindingAdapterPosition) }
        binding.postPlayBtn.setOnClickListener { callback.onPlayButtonPressed(bindingAdapterPosition) }
    }

    fun bind(state: PlayerQueueItemUi) {
        isActive = state.isCurrent
        with(binding.postRoot.context) {
            binding.postRoot.contentDescription =
                getString(R.string.bh_cd_post_item, state.post.title)
        }
        binding.postRoot.isActivated = isActive

        binding.postLogo.bind(state.post)
        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author

        // The playlist icon shows only for a manual playlist id; otherwise it takes no space.
        setVisibleElseGone(binding.playlistIcon, state.data.playlistId.isManual)

        // The current row swaps the edit button for the play button; both views are set either way
        // because holders are reused.
        if (isActive) {
            setVisible(binding.postPlayBtn)
            binding.postPlayBtn.bind(state.post.title, state.post.playerInfo)
            setGone(binding.postEditBtn)
        } else {
            setVisible(binding.postEditBtn)
            setGone(binding.postPlayBtn)
        }
    }

    override fun onItemSelected() {

    }

    override fun onItemClear() {

    }

    interface Callback {
        fun onItemPressed(position: Int)

        fun onPlayButtonPressed(position: Int)
    }
}
