/*
 * Binds one playlist entry into a row view and reports taps to a Callback as adapter positions.
 * The constructor inflates the row layout unless a binding is passed in. The init block attaches
 * the click listeners once, and bind refreshes the row's content each time the row is reused.
 * Whether the entry is the current one decides which action button the row shows.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperViewHolder
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerPlaylistViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    val binding: ItemPlaylistPostBinding = ItemPlaylistPostBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ),
) : RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {

    /**
     * Mirrors isCurrent of the last bound item and changes only through bind.
     */
    var isActive = false
        private set

    init {
        binding.postRoot.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, so it reflects the row's
            // position at that moment. It is RecyclerView.NO_POSITION (-1) if the row is no longer
            // bound.
            callback.onItemPressed(bindingAdapterPosition)
        }
        binding.postPlayBtn.setOnClickListener {
            callback.onPlayButtonPressed(bindingAdapterPosition)
        }
    }

    fun bind(state: PlayerPlaylistItemUi) {

        isActive = state.isCurrent

        binding.postRoot.contentDescription =
            binding.postRoot.context.getString(R.string.cd_post_item, state.post.title)
        // Setting isActivated lets state-list drawables highlight the current entry.
        binding.postRoot.isActivated = isActive

        binding.postLogo.bind(state.post)
        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author

        binding.playlistIcon.setVisibleElseGone(state.data.isManual)

        // Both branches set both buttons, because a recycled row keeps the visibility left by its
        // previous item. Exactly one of play or edit ends up visible.
        if (isActive) {
            binding.postPlayBtn.setVisible()
            binding.postPlayBtn.bind(state.post.title, state.post.playerInfo)
            binding.postEditBtn.setGone()
        } else {
            binding.postEditBtn.setVisible()
            binding.postPlayBtn.setGone()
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
