/*
 * Renders one row of the player queue and forwards taps on the row or its play button to a
 * Callback, passing the row's adapter position. bind copies a PlayerQueueItemUi into the views and
 * records whether the row is the current queue entry. That flag decides whether the row shows the
 * play button or the edit button.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperViewHolder
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import androidx.recyclerview.widget.RecyclerView

internal class PlayerQueueItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    val binding: ItemPlaylistPostBinding = ItemPlaylistPostBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {

    interface Callback {
        fun onItemPressed(position: Int)
        fun onPlayButtonPressed(position: Int)
    }

    /**
     * Updated on every bind and exposed through isActive(), so code outside the holder can tell
     * whether this row holds the current entry.
     */
    private var isActive: Boolean = false

    /**
     * Listeners are attached once per holder rather than on each bind, so they read
     * bindingAdapterPosition at click time and report the row's present position even after items
     * have moved.
     */
    init {
        binding.postRoot.setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }
        binding.postPlayBtn.setOnClickListener {
            callback.onPlayButtonPressed(bindingAdapterPosition)
        }
    }

    override fun onItemSelected() {
    }

    override fun onItemClear() {
    }

    fun isActive(): Boolean = isActive

    fun bind(state: PlayerQueueItemUi) {
        isActive = state.isCurrent

        binding.postRoot.contentDescription =
            binding.postRoot.context.getString(R.string.cd_post_item, state.post.title)
        // Only the current row is activated, which lets state-based drawables in the layout mark
        // it.
        binding.postRoot.isActivated = isActive

        binding.postLogo.bind(state.post)

        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author

        // The playlist icon is shown only when the entry's data has isManual set; otherwise it is
        // removed from the layout entirely.
        binding.playlistIcon.setVisibleElseGone(state.data.isManual)

        if (!isActive) {
            // Not the current queue item -> show edit button
            binding.postPlayBtn.setGone()
            binding.postEditBtn.setVisible()
        } else {
            // Current queue item -> show play/pause button
            binding.postPlayBtn.setVisible()
            // Only the current row's play button is bound to the post's title and player info; the
            // other rows hide it.
            binding.postPlayBtn.bind(state.post.title, state.post.playerInfo)
            binding.postEditBtn.setGone()
        }
    }

}
