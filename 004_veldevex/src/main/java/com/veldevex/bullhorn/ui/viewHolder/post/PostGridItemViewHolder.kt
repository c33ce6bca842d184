/*
 * Shows a post as a grid cell with a logo, a title and a play button. Taps on the cell ask the
 * callback to open details, and taps on the play button ask it to play, both by adapter position.
 * A PostPlayButtonMediator built once per holder owns the four play-button views and updates them
 * from the post's title and playerInfo. The itemType chosen at construction picks the
 * accessibility description string.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemGridPostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.ui.view.post.PostPlayButtonMediator

/**
 * itemType is fixed for the holder's lifetime, so a holder created for one post type always uses
 * that type's description.
 */
internal class PostGridItemViewHolder(
    parent: ViewGroup,
    private val itemType: PostItemType,
    private val callback: PostAdapterCallback,
    private val binding: BhItemGridPostBinding = BhItemGridPostBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The mediator gets the same view references for the whole holder lifetime, so bind only
     * pushes new data through update.
     */
    private val playBtnMediator = PostPlayButtonMediator(
        binding.postPlayBtn,
        binding.playBtnLoading,
        binding.playBtnIcon,
        binding.playBtnTitle
    )

    init {
        binding.postRoot.setOnClickListener {
            callback.onDetailsOpenPressed(bindingAdapterPosition)
        }
        binding.postPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    /**
     * A null post leaves the cell as it was. withAnimLogo is passed straight through to the logo's
     * bind.
     */
    fun bind(post: Post?, withAnimLogo: Boolean) {
        post?.apply {
            val context = binding.postRoot.context
            binding.run {
                // getDescriptionResId maps itemType to a string resource, and the post title fills
                // its format argument.
                postRoot.contentDescription =
                    context.getString(itemType.getDescriptionResId(), title)
                postLogo.bind(this@apply, withAnimLogo)
                postTitle.text = title
                playBtnMediator.update(title, playerInfo)
            }
        }
    }
}
