/*
 * Shows a user's picture and, when enabled, a border and label marking a live or scheduled post.
 * Init reads two styled attributes: whether live status may show, and a corner size passed
 * straight to the icon. bind() hands the picture and size to the icon, then chooses between
 * showing and clearing the status from the flag and the media type. Showing makes the border and
 * label visible, sets their activated state and insets the icon. Clearing hides both and removes
 * the inset, so a reused view never keeps a previous post's status.
 */
package com.veldevex.bullhorn.ui.view.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUserLogoBinding
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class UserLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //region Properties
    private val binding: BhUserLogoBinding = BhUserLogoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set once in init from BHUserLogo_showLiveStatus; while false, bind() clears the status for
     * every media type.
     */
    private var showLiveStatus: Boolean = false
    private val borderMargin: Int = context.resources.getDimensionPixelSize(R.dimen.bh_user_logo_border_margin)
    //endregion

    //region Lifecycle
    init {
        // The run block returns the corner size from getDimension (0f when unset) and sets
        // showLiveStatus as a side effect; recycle sits in finally so the TypedArray is released
        // even if a read throws.
        val cornerSize = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BHUserLogo, 0, 0
        ).run {
            try {
                showLiveStatus = getBoolean(R.styleable.BHUserLogo_showLiveStatus, false)
                getDimension(R.styleable.BHUserLogo_cornerSize, 0f)
            } finally {
                recycle()
            }
        }
        binding.userIcon.setCornerSize(cornerSize)
    }
    //endregion

    //region Public functions
    fun bind(user: User?, size: LogoSize, postMediaType: PostMediaType) {
        with(binding) {
            userIcon.bind(user?.picture, size)
            if (showLiveStatus) {
                when (postMediaType) {
                    // Live streams and recordings get the live label with activated true;
                    // scheduled posts get the upcoming label with activated false, so
                    // state-dependent resources on the border and label can tell them apart.
                    PostMediaType.LiveStream, PostMediaType.LiveRecording -> showLiveStatus(R.string.bh_post_live, true)
                    PostMediaType.Schedule -> showLiveStatus(R.string.bh_post_upcoming, false)
                    else -> clearLiveStatus()
                }
            } else {
                clearLiveStatus()
            }
        }
    }
    //endregion

    //region Private helpers
    private fun showLiveStatus(@StringRes labelTextResId: Int, isColour: Boolean) {
        with(binding) {
            userLogoBorder.setVisible()
            userLogoBorder.isActivated = isColour
            userLogoLabel.setVisible()
            userLogoLabel.isActivated = isColour
            userLogoLabel.text = userLogoLabel.context.getString(labelTextResId)
            (userIcon.layoutParams as MarginLayoutParams).apply {
                // The icon is inset by borderMargin on every side so the border shows around it;
                // reassigning layoutParams makes the change take effect.
                setMargins(borderMargin, borderMargin, borderMargin, borderMargin)
                userIcon.layoutParams = this
            }
        }
    }

    private fun clearLiveStatus() {
        with(binding) {
            userLogoBorder.setGone()
            userLogoLabel.setGone()
            (userIcon.layoutParams as MarginLayoutParams).apply {
                // Zero margins undo the inset from showLiveStatus, so the icon fills the view
                // again.
                setMargins(0, 0, 0, 0)
                userIcon.layoutParams = this
            }
        }
    }
    //endregion
}
