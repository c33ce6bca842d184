/*
 * Shows a user's picture and, when the showLiveStatus XML attribute is set, a border and label
 * that mark live or upcoming posts. The attribute is read once in init. bind then loads the
 * picture and either calls showLiveStatus, which reveals the border and label and insets the icon
 * by borderMargin, or clearLiveStatus, which hides them and removes the inset. Both paths set the
 * visibility and margins, so a view bound again does not keep the previous post's border, label or
 * inset.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.UserLogoBinding
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class UserLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = UserLogoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Inset applied to all four sides of the icon while the border is shown.
     */
    private val borderMargin = context.resources.getDimensionPixelSize(R.dimen.user_logo_border_margin)
    private var showLiveStatus: Boolean = false

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.UserLogo, 0, 0).apply {
            try {
                showLiveStatus = getBoolean(R.styleable.UserLogo_showLiveStatus, false)
            } finally {
                recycle()
            }
        }
    }

    /**
     * A null user passes a null picture on to ImageUtils.
     */
    fun bind(user: User?, postMediaType: PostMediaType) {
        ImageUtils.loadImage(
            binding.userIcon,
            user?.picture,
            ImageOptions(
                placeholderOptions = ImagePlaceholderOptions.Drawable(
                    error = ImagePlaceholderBorderOptions(
                        corners = context.resources.getDimension(R.dimen.user_item_logo_corners)
                    )
                )
            )
        )
        if (showLiveStatus) {
            // LiveStream and LiveRecording get the live label with activated state on; Schedule
            // gets the upcoming label with it off; any other type hides both.
            when (postMediaType) {
                PostMediaType.LiveStream, PostMediaType.LiveRecording ->
                    showLiveStatus(R.string.post_live, enabled = true)
                PostMediaType.Schedule ->
                    showLiveStatus(R.string.post_upcoming, enabled = false)
                else -> clearLiveStatus()
            }
        } else {
            clearLiveStatus()
        }
    }

    private fun showLiveStatus(@StringRes labelTextResId: Int, enabled: Boolean) {
        binding.userLogoBorder.setVisible()
        // Besides the label text, the activated flag is the only thing this method sets
        // differently for live and upcoming.
        binding.userLogoBorder.isActivated = enabled
        binding.userLogoLabel.setVisible()
        binding.userLogoLabel.isActivated = enabled
        binding.userLogoLabel.text = binding.userLogoLabel.context.getString(labelTextResId)
        binding.userIcon.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(borderMargin, borderMargin, borderMargin, borderMargin)
        }
    }

    private fun clearLiveStatus() {
        binding.userLogoBorder.setGone()
        binding.userLogoLabel.setGone()
        // Resetting the margins to 0 undoes the inset left by an earlier showLiveStatus call.
        binding.userIcon.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(0, 0, 0, 0)
        }
    }

}
