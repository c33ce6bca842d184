/*
 * Binds one queue entry into a playlist-post row and forwards taps on the row and on its play
 * button to a Callback as adapter positions. Logo size and title line count are set once, at
 * creation, from the font scale. bind sets isActive from the item's isCurrent. The adapter reads
 * isActive to block dragging, and bind uses it to decide whether the play or the edit button is
 * shown.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemPlaylistPostBinding
import com.veldevex.bullhorn.ui.model.LogoSize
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
        /* inflater = */
        LayoutInflater.from(parent.context),
        /* parent = */
        parent,
        /* attachToParent = */
        false
    )
) : RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {
    /**
     * Updated only by bind, so before the first bind it is false and the row counts as draggable.
     */
    var isActive = false
        private set

    /**
     * The base padding is captured once so that setInsetPadding adds to the original values
     * instead of stacking on earlier insets.
     */
    private val basePaddingStart = binding.postRoot.paddingStart
    private val basePaddingEnd = binding.postRoot.paddingEnd

    init {
        val context = binding.root.context

        // Computed once per holder, so the logo keeps the size fixed when the holder was created,
        // even when the holder is reused.
        val logoSize =
            context.getDimenByFontScale(R.dimen.bh_post_playlist_user_logo_size)

        // With extra-large fonts the title is cut to one line.
        if (context.isFontScaleExtraLarge()) {
            binding.postTitle.maxLines = 1
        } else {
            binding.postTitle.maxLines = 2
        }

        binding.postLogo.updateLayoutParams<ViewGroup.LayoutParams> {
            width = logoSize
            height = logoSize
        }

        // The position is read when the click happens and may be NO_POSITION; the adapter's
        // itemCallback ignores positions it cannot resolve.
        binding.postRoot.setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }

        binding.postPlayBtn.setOnClickListener {
            callback.onPlayButtonPressed(bindingAdapterPosition)
        }
    }

    /**
     * Repeated calls do not accumulate. For example, a base start of 16 with left 24 always gives
     * 40.
     */
    fun setInsetPadding(left: Int, right: Int) {
        binding.postRoot.setPaddingRelative(
            basePaddingStart + left,
            binding.postRoot.paddingTop,
            basePaddingEnd + right,
            binding.postRoot.paddingBottom
        )
    }

    fun bind(state: PlayerQueueItemUi) {
        isActive = state.isCurrent

        val context = binding.postRoot.context
        binding.postRoot.contentDescription =
            context.getString(R.string.bh_cd_post_item, state.post.title)

        // Marks the current row as activated so that state-list resources can style it
        // differently.
        binding.postRoot.isActivated = isActive

        binding.postLogo.bind(state.post.picture, LogoSize.Medium)

        binding.postTitle.text = state.post.title
        binding.postSubtitle.text = state.post.author

        // The playlist icon is shown only for entries whose playlist id is manual.
        binding.playlistIcon.setVisibleElseGone(state.data.playlistId.isManual)

        // Exactly one of the two buttons is visible. The current row gets the play button, bound
        // to the post's player info, and every other row gets the edit button.
        if (isActive) {
            binding.postPlayBtn.setVisible()
            binding.postPlayBtn.bind(
                postTitle = state.post.title,
                playerInfo = state.post.playerInfo
            )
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
        /**
         * Notification about item being pressed.
         */
        fun onItemPressed(position: Int)

        /**
         * Notification about PLAY button being pressed.
         */
        fun onPlayButtonPressed(position: Int)
    }
}
