/*
 * RecyclerView holder that shows one post as a page item and sends taps on the page or its play
 * area to PostAdapterCallback, with the holder's adapter position read at tap time. Listeners are
 * set once, in init.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.ItemPagePostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.getDescriptionResId

class PostPageItemViewHolder(
  parent: ViewGroup,
  private val itemType: PostItemType,
  private val callback: PostAdapterCallback,
  private val binding: ItemPagePostBinding =
    ItemPagePostBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
) : RecyclerView.ViewHolder(binding.root) {

  init {
    binding.postRoot.setOnClickListener {
      callback.onDetailsOpenPressed(bindingAdapterPosition)
    }
    binding.postPlayBtnArea.setOnClickListener {
      callback.onPlayPressed(bindingAdapterPosition)
    }
  }

  /**
   * Unlike the grid and list holders, this one takes a non-null Post. Every call therefore
   * overwrites the logo, title, description, play button and accessibility label.
   */
  fun bind(post: Post) {
    val context = binding.postRoot.context
    binding.postLogo.bind(post)
    binding.postTitle.text = post.title
    binding.postDescription.text = post.base.description
    binding.postPlayBtn.bind(post.title, post.playerInfo)
    binding.postRoot.contentDescription = context.getString(
      itemType.getDescriptionResId(),
      post.title
    )
  }
}
