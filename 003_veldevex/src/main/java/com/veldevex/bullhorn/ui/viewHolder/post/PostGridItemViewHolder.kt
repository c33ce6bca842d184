/*
 * RecyclerView holder that shows one post as a grid tile and sends taps back to
 * PostAdapterCallback. Two click listeners are set once, in init. Each reports the holder's
 * adapter position at the moment of the tap. bind then fills the logo, title and accessibility
 * label. It hands the title and player info to a play-button mediator that is reused across
 * rebinds.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevex.bullhorn.databinding.ItemGridPostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId
import com.veldevex.bullhorn.ui.view.post.PostPlayButtonMediator
import androidx.recyclerview.widget.RecyclerView

/**
 * The default binding is inflated with attachToRoot set to false, because RecyclerView attaches
 * item views itself.
 */
class PostGridItemViewHolder(
  parent: ViewGroup,
  private val itemType: PostItemType,
  private val callback: PostAdapterCallback,
  private val binding: ItemGridPostBinding =
    ItemGridPostBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * The mediator is built once from the four play-button views, and each bind refreshes it with
   * update.
   */
  private val playBtnMediator = PostPlayButtonMediator(
    binding.postPlayBtn,
    binding.playBtnLoading,
    binding.playBtnIcon,
    binding.playBtnTitle
  )

  /**
   * The listeners read bindingAdapterPosition when the tap happens, not when they are set. A
   * recycled holder therefore reports the item it currently shows, or NO_POSITION (-1) if it is no
   * longer bound.
   */
  init {
    binding.postRoot.setOnClickListener {
      callback.onDetailsOpenPressed(bindingAdapterPosition)
    }
    binding.postPlayBtn.setOnClickListener {
      callback.onPlayPressed(bindingAdapterPosition)
    }
  }

  fun bind(post: Post?) {
    // A null post returns without touching any view, so the holder keeps whatever it showed
    // before.
    if (post != null) {
      val context = binding.postRoot.context
      binding.postRoot.contentDescription = context.getString(
        itemType.getDescriptionResId(),
        post.title
      )
      binding.postLogo.bind(post, true)
      binding.postTitle.text = post.title
      playBtnMediator.update(post.title, post.playerInfo)
    }
  }
}
