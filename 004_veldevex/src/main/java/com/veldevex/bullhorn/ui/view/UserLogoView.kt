/*
 * Shows a user's avatar with an optional ring and label for live or scheduled posts. The
 * showLiveStatus XML attribute, read once in init, gates this decoration. bind loads the
 * medium-size picture and then, by the post's media type, calls one of two helpers. showLiveStatus
 * reveals the border and label and insets the icon by borderMargin; clearLiveStatus hides them and
 * removes the inset. Every bind path sets the border, label and margins, so a reused view carries
 * no leftover state from an earlier post.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUserLogoBinding
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class UserLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        BhUserLogoBinding.inflate(LayoutInflater.from(context), this, true)
    private val borderMargin =
        context.resources.getDimensionPixelSize(R.dimen.bh_user_logo_border_margin)
    /**
     * Fixed after init and false when the attribute is absent, in which case every bind clears the
     * decoration.
     */
    private var showLiveStatus = false

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHUserLogo, 0, 0).apply {
            try {
                this@UserLogoView.showLiveStatus = getBoolean(R.styleable.BHUserLogo_showLiveStatus,
                    false)
            } finally {
                recycle()
            }
        }
    }

    fun bind(user: User?, postMediaType: PostMediaType) {
        // A null user gives a null picture URL, which is passed on to ImageUtils as is.
        ImageUtils.loadImage(
            binding.userIcon,
            user?.picture?.medium,
            ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(
                        corners = context.resources.getDimension(R.dimen.bh_user_item_logo_corners),
                    )
                )
            )
        )
        if (showLiveStatus) {
            when (postMediaType) {
                // LiveStream and LiveRecording show the live label with the activated state on.
                // Schedule shows the upcoming label with it off. Any other type hides everything.
                PostMediaType.LiveStream, PostMediaType.LiveRecording ->
                    showLiveStatus(R.string.bh_post_live, true)
                PostMediaType.Schedule ->
                    showLiveStatus(R.string.bh_post_upcoming, false)
                else ->
                    clearLiveStatus()
            }
        } else {
            clearLiveStatus()
        }
    }

    private fun showLiveStatus(@StringRes labelTextResId: Int, isColour: Boolean) {
        binding.userLogoBorder.apply {
            setVisible()
            // The same flag goes to the border and the label, so both switch activated state
            // together.
            isActivated = isColour
        }
        binding.userLogoLabel.apply {
            setVisible()
            isActivated = isColour
            text = context.getString(labelTextResId)
        }
        binding.userIcon.apply {
            // Insets the icon by borderMargin on all four sides while the border is shown;
            // clearLiveStatus puts the margins back to 0.
            val params = layoutParams as MarginLayoutParams
            params.setMargins(borderMargin, borderMargin, borderMargin, borderMargin)
            layoutParams = params
        }
    }

    private fun clearLiveStatus() {
        binding.userLogoBorder.setGone()
        binding.userLogoLabel.setGone()
        binding.userIcon.apply {
            val params = layoutParams as MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            layoutParams = params
        }
    }
}
