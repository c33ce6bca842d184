/*
 * A vertical linear layout that inflates a single text label for a post. Bind checks the post's
 * media type and interactive flags in a fixed order. It either shows one label string in a normal
 * or coloured style, or hides the whole view. When the parent is a MotionLayout, showing and
 * hiding go through the shared visibility helpers and so update its constraint sets.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PostLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val borderMargin: Int

    private var showLiveStatus: Boolean = false

    init {
        borderMargin = context.resources.getDimensionPixelSize(R.dimen.user_logo_border_margin)
        this.orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.post_label, this, true)

        // The typed array is recycled in finally, so it is released even if reading the attribute
        // throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.UserLogo, 0, 0)

        try {
            showLiveStatus = attributes.getBoolean(R.styleable.UserLogo_showLiveStatus, false)
        } finally {
            attributes.recycle()
        }
    }

    fun bind(post: Post) {
        // Branches are checked in order and the first match wins. For example, an active live post
        // that also has interactive video shows the live label. A post with both tiles and video
        // shows the combined label, not the video label.
        when {
            post.mediaType.isActiveLive() -> drawLabel(LabelStyle.Colour, R.string.post_live)
            post.mediaType.isScheduled() -> drawLabel(LabelStyle.Normal, R.string.post_upcoming)
            post.isInteractiveWithTiles && post.isInteractiveWithVideo -> drawLabel(
                LabelStyle.Colour,
                R.string.post_video_interactive
            )
            post.isInteractiveWithVideo -> drawLabel(LabelStyle.Colour, R.string.post_video)
            post.isInteractiveWithTiles -> drawLabel(LabelStyle.Colour, R.string.post_interactive)
            else -> clearLabel()
        }
    }

    private fun drawLabel(style: LabelStyle, @StringRes textResId: Int) {
        setVisible()
        val labelText = findViewById<AppCompatTextView>(R.id.post_label_text)!!
        // Colour sets the activated state and Normal clears it, so a view that is bound again does
        // not keep the previous style.
        labelText.isActivated = style == LabelStyle.Colour
        labelText.text = labelText.context.getString(textResId)
    }

    private fun clearLabel() {
        setGone()
    }

    private enum class LabelStyle {
        Normal,
        Colour
    }
}
