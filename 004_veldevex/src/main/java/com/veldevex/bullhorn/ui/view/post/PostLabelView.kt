/*
 * Shows one text label for a post, or hides itself when no label applies. bind picks the label's
 * wording and style from the post's media type and interactive flags, and each label goes through
 * drawLabel, which makes the view visible. The colour style is carried by the text view's
 * activated state rather than by changing colours in code.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostLabelBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

internal class PostLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private enum class LabelStyle {
        Normal,
        Colour
    }

    /**
     * The two-argument inflate attaches the layout's children straight to this LinearLayout.
     */
    private val binding: BhPostLabelBinding = BhPostLabelBinding.inflate(LayoutInflater.from(context), this)

    private var showLiveStatus: Boolean = false

    init {
        orientation = VERTICAL

        context.theme.obtainStyledAttributes(attrs, R.styleable.BHUserLogo, 0, 0).apply {
            try {
                showLiveStatus = getBoolean(R.styleable.BHUserLogo_showLiveStatus, false)
            } finally {
                recycle()
            }
        }
    }

    /**
     * The first matching case wins, so order matters: live and scheduled come before any
     * interactive flags. A post with both tiles and video gets the combined label because that
     * case precedes the single-flag checks.
     */
    fun bind(post: Post) {
        when {
            post.mediaType.isActiveLive() -> drawLabel(LabelStyle.Colour, R.string.bh_post_live)
            post.mediaType.isScheduled() -> drawLabel(LabelStyle.Normal, R.string.bh_post_upcoming)
            post.isInteractiveWithTiles && post.isInteractiveWithVideo ->
                drawLabel(LabelStyle.Colour, R.string.bh_post_video_interactive)
            post.isInteractiveWithVideo -> drawLabel(LabelStyle.Colour, R.string.bh_post_video)
            post.isInteractiveWithTiles -> drawLabel(LabelStyle.Colour, R.string.bh_post_interactive)
            else -> clearLabel()
        }
    }

    private fun drawLabel(style: LabelStyle, @StringRes textResId: Int) {
        // Visibility is restored on every draw, since an earlier bind may have hidden the view
        // through clearLabel.
        setVisible()

        binding.postLabelText.apply {
            // Only the Colour style sets activated to true, so activated-state selectors in the
            // label's resources decide how it looks.
            isActivated = style == LabelStyle.Colour
            text = context.getString(textResId)
        }
    }

    private fun clearLabel() {
        setGone()
    }
}
