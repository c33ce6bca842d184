/*
 * A compound play button for posts that inflates its layout into itself and gives the icon and the
 * loading indicator one size, read from a styled attribute. It sends each bind call to
 * PostPlayButtonMediator, which sets the button's look and content description from the player
 * state.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PostPlayButtonBinding
import com.veldevex.bullhorn.domain.post.model.PostPlayerInfo

class PostPlayButton
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        private val binding = PostPlayButtonBinding.inflate(LayoutInflater.from(context), this)

        private val mediator =
            PostPlayButtonMediator(this, binding.postPlayBtnLoading, binding.postPlayBtnIcon)

        init {
            setBackgroundResource(R.drawable.post_play_bg)

            // If iconSize is not set in the PostPlayBtn styleable, it falls back to 0 and the icon
            // gets a width and height of 0.
            val iconSize =
                context.theme
                    .obtainStyledAttributes(attrs, R.styleable.PostPlayBtn, 0, 0)
                    .run {
                        try {
                            getDimensionPixelSize(R.styleable.PostPlayBtn_iconSize, 0)
                        } finally {
                            // The finally block recycles the TypedArray even when reading the
                            // attribute throws.
                            recycle()
                        }
                    }

            binding.postPlayBtnIcon.run {
                // The icon was inflated into this FrameLayout, so its params are
                // FrameLayout.LayoutParams. Assigning them back asks for a new layout.
                val params = layoutParams as LayoutParams
                params.width = iconSize
                params.height = iconSize
                layoutParams = params
            }

            // The indicator takes the same size as the icon, so both fill the same square.
            binding.postPlayBtnLoading.setIndicatorSize(iconSize)
        }

        fun bind(
            postTitle: String,
            playerInfo: PostPlayerInfo,
        ) {
            mediator.update(postTitle, playerInfo)
        }
    }
