/*
 * Shows a user's avatar and, when enabled from XML, a border and text label marking a post as live
 * or upcoming. The showLiveStatus flag is read once from the UserLogo styleable at construction;
 * when it is false, bind always clears the decoration, whatever the media type. Showing the
 * decoration insets the avatar by borderMargin on every side so the border frame stays visible
 * around it, and clearing resets those margins to zero, so a view that is bound again does not
 * keep an earlier inset.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.post.model.PostUser
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView
import kotlin.jvm.JvmOverloads

class UserLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only in init from the showLiveStatus XML attribute; it defaults to false when the
     * attribute is absent.
     */
    private var showLiveStatus = false
    /**
     * Pixel inset put on all four sides of the avatar while the border is shown.
     */
    private val borderMargin =
        context.resources.getDimensionPixelSize(R.dimen.user_logo_border_margin)


    init {
        LayoutInflater.from(context).inflate(R.layout.user_logo, this, true)

        // The finally block recycles the TypedArray even if reading the attribute throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.UserLogo, 0, 0).apply {
            try {
                showLiveStatus = getBoolean(R.styleable.UserLogo_showLiveStatus, false)
            } finally {
                recycle()
            }
        }
    }

    fun bind(
        user: PostUser, postMediaType: PostMediaType
    ) {
        ImageUtils.loadImage(findViewById<ShapeableImageView>(R.id.user_icon), user.profilePicture)

        if (showLiveStatus) {
            when (postMediaType) {
                // Live turns on the activated state of the border and label, while Schedule shows
                // them with activated off; other media types clear the decoration.
                PostMediaType.Live -> showLiveStatus(R.string.post_live, true)
                PostMediaType.Schedule -> showLiveStatus(R.string.post_upcoming, false)
                else -> {
                    clearLiveStatus()
                }
            }
        } else {
            clearLiveStatus()
        }
    }

    /**
     * The label comes from a string resource, and isColour is copied into the activated state of
     * both the border and the label.
     */
    private fun showLiveStatus(labelTextResId: Int, isColour: Boolean) {
        findViewById<FrameLayout>(R.id.user_logo_border).run {
            setVisible()
            isActivated = isColour
        }
        findViewById<AppCompatTextView>(R.id.user_logo_label).run {
            setVisible()
            isActivated = isColour
            text = context.getString(labelTextResId)
        }
        // updateLayoutParams writes the changed params back to the view, so the new margins take
        // effect on the next layout.
        findViewById<ShapeableImageView>(R.id.user_icon).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(borderMargin, borderMargin, borderMargin, borderMargin)
        }
    }

    private fun clearLiveStatus() {
        findViewById<FrameLayout>(R.id.user_logo_border).setGone()
        findViewById<AppCompatTextView>(R.id.user_logo_label).setGone()
        // Zero margins undo the inset from showLiveStatus, so the avatar fills the view again once
        // the border is gone.
        findViewById<ShapeableImageView>(R.id.user_icon).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(0, 0, 0, 0)
        }
    }
}
