/*
 * A post's play/pause control. Its loading indicator and icon are driven by
 * PostPlayButtonMediator, and bind just forwards the title and player state to it. At construction
 * the view sets its background and sizes both children from the iconSize attribute.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostPlayButtonBinding
import com.veldevex.bullhorn.domain.post.model.PostPlayerInfo

/**
 * Play button that represents posts' button for playing and pausing media item.
 * Uses [R.drawable.bh_post_play_bg] as a background.
 */
internal class PostPlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: BhPostPlayButtonBinding = BhPostPlayButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Property initializers run in declaration order, so binding must stay above this line for its
     * views to exist here.
     */
    private val mediator: PostPlayButtonMediator = PostPlayButtonMediator(this, binding.postPlayBtnLoading, binding.postPlayBtnIcon)

    init {
        setBackgroundResource(R.drawable.bh_post_play_bg)

        // If iconSize is absent, it stays 0, so the icon's width and height and the indicator size
        // all become 0.
        var iconSize = 0

        context.theme.obtainStyledAttributes(attrs, R.styleable.BHPostPlayBtn, 0, 0).apply {
            try {
                iconSize = getDimensionPixelSize(R.styleable.BHPostPlayBtn_iconSize, 0)
            } finally {
                recycle()
            }
        }

        binding.postPlayBtnIcon.updateLayoutParams<LayoutParams> {
            width = iconSize
            height = iconSize
        }

        // The indicator gets the same size as the icon, so both fill the same square when the
        // mediator switches between them.
        binding.postPlayBtnLoading.indicatorSize = iconSize;
    }

    fun bind(postTitle: String, playerInfo: PostPlayerInfo) {
        mediator.update(postTitle, playerInfo)
    }
}
