/*
 * Shows at most one text label for a post, or hides the whole view. bind checks the post's media
 * type and interactive flags in a fixed priority: active live, then scheduled, then video combined
 * with tiles, then video alone, then tiles alone. Every branch except scheduled uses the Colour
 * style, which marks the text view activated. The text comes from a string resource.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PostLabelBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PostLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = PostLabelBinding.inflate(LayoutInflater.from(context), this)

    private var showLiveStatus: Boolean = false

    init {
        orientation = VERTICAL
        // The flag is read from the UserLogo styleable, and the TypedArray is recycled in finally.
        context.theme.obtainStyledAttributes(attrs, R.styleable.UserLogo, 0, 0).apply {
            try {
                showLiveStatus = getBoolean(R.styleable.UserLogo_showLiveStatus, false)
            } finally {
                recycle()
            }
        }
    }

    fun bind(post: Post) {
        when {
            post.mediaType.isActiveLive -> drawLabel(LabelStyle.Colour, R.string.post_live)
            post.mediaType.isScheduled -> drawLabel(LabelStyle.Normal, R.string.post_upcoming)
            // The combined check must come before the single-flag branches. Otherwise a post with
            // both flags would get only the video label.
            post.isInteractiveWithTiles && post.isInteractiveWithVideo -> drawLabel(
                LabelStyle.Colour,
                R.string.post_video_interactive
            )
            post.isInteractiveWithVideo -> drawLabel(LabelStyle.Colour, R.string.post_video)
            post.isInteractiveWithTiles -> drawLabel(LabelStyle.Colour, R.string.post_interactive)
            else -> clearLabel()
        }
    }

    private fun drawLabel(style: LabelStyle, textResId: Int) {
        // The view is made visible again here because an earlier bind may have hidden it.
        setVisible()
        with(binding.postLabelText) {
            // isActivated is reset on every draw, so a Normal label never keeps the activated
            // state from an earlier Colour bind.
            isActivated = (style == LabelStyle.Colour)
            text = context.getString(textResId)
        }
    }

    private fun clearLabel() {
        setGone()
    }

    private enum class LabelStyle {
        Normal, Colour
    }

}
