/*
 * Renders one playlist entry in a RecyclerView row and reports taps to a Callback by adapter
 * position. bind copies a PlayerPlaylistItemUi into the inflated views and stores whether the
 * entry is the current one. That flag drives the row's activated state and the choice between the
 * play and edit buttons, and isActive() reports it afterwards. The drag-selection hooks from
 * ItemTouchHelperViewHolder are left empty.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperViewHolder
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.setGone

class PlayerPlaylistViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    val binding: BhItemPlaylistPostBinding = BhItemPlaylistPostBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root),
    ItemTouchHelperViewHolder {

    init {
        // The position is read when the click happens, not when the listener is set, so a holder
        // reused or moved by the adapter reports its current slot; RecyclerView can return
        // NO_POSITION (-1) here while the holder is detached or updates are pending.
        binding.postRoot.setOnClickListener { callback.onItemPressed(bindingAdapterPosition) }
        binding.postPlayBtn.setOnClickListener { callback.onPlayButtonPressed(bindingAdapterPosition) }
    }

    private var isActive: Boolean = false

    fun isActive(): Boolean = isActive

    fun bind(state: PlayerPlaylistItemUi) {
        // Stored before the views are touched because the activated state and button visibility
        // below both branch on it, and it stays valid until the next bind.
        isActive = state.isCurrent

        val ctx = binding.postRoot.context

        binding.postRoot.contentDescription = ctx.getString(R.string.bh_cd_post_item, state.post.title)

        binding.postRoot.isActivated = isActive
        binding.postLogo.bind(state.post.picture, LogoSize.Medium)
        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author

        // Gone rather than invisible, so non-manual playlists leave no gap where the icon would
        // be.
        binding.playlistIcon.setVisibleElseGone(state.data.playlistId.isManual)

        // The current item shows the play button, the others the edit handle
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
     * Selecting or clearing a row during a drag changes nothing in its views.
     */
    override fun onItemSelected() {
    }

    override fun onItemClear() {
    }

    interface Callback {
        fun onItemPressed(position: Int)

        fun onPlayButtonPressed(position: Int)
    }
}
