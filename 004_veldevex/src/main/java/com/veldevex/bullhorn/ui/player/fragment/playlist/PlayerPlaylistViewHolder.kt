/*
 * Binds one playlist row to its views and forwards taps on the row and its play button to a
 * Callback, by adapter position. The current entry shows the play button and hides the edit
 * button. Every other row does the reverse.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperViewHolder
import androidx.recyclerview.widget.RecyclerView

class PlayerPlaylistViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    val binding: BhItemPlaylistPostBinding =
        BhItemPlaylistPostBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {

    /**
     * Holds the isCurrent flag of the last bound item; only bind changes it.
     */
    var isActive = false
        private set

    init {
        binding.postRoot.setOnClickListener {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the item was removed
            // before the tap is handled, so callbacks must check it.
            callback.onItemPressed(bindingAdapterPosition)
        }
        binding.postPlayBtn.setOnClickListener {
            callback.onPlayButtonPressed(bindingAdapterPosition)
        }
    }

    fun bind(state: PlayerPlaylistItemUi) {
        isActive = state.isCurrent
        binding.postRoot.contentDescription =
            binding.postRoot.context.getString(R.string.bh_cd_post_item, state.post.title)
        binding.postRoot.isActivated = isActive
        binding.postLogo.bind(state.post)
        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author
        // The playlist icon shows only for entries whose playlistId reports isManual.
        binding.playlistIcon.setVisibleElseGone(state.data.playlistId.isManual)
        // Each branch sets both buttons, so a recycled holder never keeps the previous item's
        // button visibility.
        if (isActive) {
            binding.postPlayBtn.setVisible()
            binding.postPlayBtn.bind(state.post.title, state.post.playerInfo)
            binding.postEditBtn.setGone()
        } else {
            binding.postEditBtn.setVisible()
            binding.postPlayBtn.setGone()
        }
    }

    /**
     * Drag selection and clearing cause no visual change for this row.
     */
    override fun onItemSelected() {}

    override fun onItemClear() {}

    interface Callback {
        fun onItemPressed(position: Int)
        fun onPlayButtonPressed(position: Int)
    }
}
