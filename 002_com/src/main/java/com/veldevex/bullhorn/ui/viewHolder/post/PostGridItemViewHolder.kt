/*
 * Binds a Post into a grid cell inflated from BhItemGridPostBinding, showing its logo, title and a
 * play button. The play button's loading, icon and title views are driven by a
 * PostPlayButtonMediator. Clicks are forwarded to PostAdapterCallback by adapter position.
 */
package com.veldevex.bullhorn.ui.viewHolder.post

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemGridPostBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostAdapterCallback
import com.veldevex.bullhorn.ui.mapper.getDescriptionResId
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.view.post.PostPlayButtonMediator

class PostGridItemViewHolder(
    parent: ViewGroup,
    private val itemType: PostItemType,
    private val callback: PostAdapterCallback,
    private val binding: BhItemGridPostBinding = BhItemGridPostBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : RecyclerView.ViewHolder(binding.root) {

    private val playBtnMediator = PostPlayButtonMediator(
        binding.postPlayBtn,
        binding.playBtnLoading,
        binding.playBtnIcon,
        binding.playBtnTitle
    )

    init {
        // The position is read when the click happens, not captured at bind time, so it follows
        // moves within the adapter. It can be RecyclerView.NO_POSITION while the item is being
        // removed.
        binding.postRoot.setOnClickListener {
            callback.onDetailsOpenPressed(bindingAdapterPosition)
        }
        binding.postPlayBtn.setOnClickListener {
            callback.onPlayPressed(bindingAdapterPosition)
        }
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    fun bind(post: Post?, withAnimLogo: Boolean) {
        // A null post leaves every view showing whatever was bound last.
        post ?: return

        binding.postRoot.contentDescription = binding.postRoot.context.getString(itemType.getDescriptionResId(), post.title)

        binding.postLogo.bind(post, LogoSize.Medium, withAnimLogo)
        binding.postTitle.text = post.title

        playBtnMediator.update(post.title, post.playerInfo)
    }
}
