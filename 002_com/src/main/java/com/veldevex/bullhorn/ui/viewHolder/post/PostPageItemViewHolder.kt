/*
 * Binds a Post into a page-style item with logo, title, description and play button. Root and
 * play-area clicks are forwarded to PostAdapterCallback with the holder's adapter position, read
 * at click time.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPagePostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.PostItemType

class PostPageItemViewHolder(
    parent: ViewGroup,
    private val itemType: PostItemType,
    private val callback: PostAdapterCallback,
    private val binding: BhItemPagePostBinding = BhItemPagePostBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.postRoot.setOnClickListener {
            callback.onDetailsOpenPressed(bindingAdapterPosition)
        }
        binding.postPlayBtnArea.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    fun bind(post: Post) {
        val context = binding.postRoot.context

        binding.postLogo.bind(post.picture, LogoSize.Medium)
        binding.postTitle.text = post.title
        binding.postDescription.text = post.descriptionWithoutBreaks

        binding.postPlayBtn.bind(post.title, post.playerInfo)

        // The accessibility description uses the format resource chosen by itemType, filled with
        // the post title.
        binding.postRoot.contentDescription = context.getString(itemType.getDescriptionResId(), post.title)
    }

}
