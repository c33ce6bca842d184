/*
 * Shows a horizontal row of social link buttons whose height and side margins come from two styled
 * attributes read once at construction. Each call to bind makes every button visible or gone
 * depending on whether its link is present. For each visible button, bind sets its size,
 * accessibility description and a click listener that passes the link to ShareUtils.openWebLink.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewUserSocialLayoutBinding
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.getDimenByFontScale

class UserSocialButtonsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    private val binding = BhViewUserSocialLayoutBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Pixel values from the BHSocialLayout attributes. Each is 0 when the attribute is not set,
     * which gives a zero base height and no margins.
     */
    private var itemsHeight: Int = 0
    private var itemsPadding: Int = 0

    init {
        orientation = HORIZONTAL
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHSocialLayout,
            0,
            0
        ).apply {
            try {
                itemsHeight = getDimensionPixelSize(R.styleable.BHSocialLayout_itemsHeight, 0)
                itemsPadding = getDimensionPixelSize(R.styleable.BHSocialLayout_itemsPadding, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if reading a dimension throws.
                recycle()
            }
        }
    }

    fun bind(socialLinks: SocialLinks, website: String? = null) {
        // A non-null website argument always wins over socialLinks.website, even when it is empty,
        // and an empty value then hides the website button.
        setup(binding.socialWebsite, website ?: socialLinks.website)
        setup(binding.socialFacebook, socialLinks.facebook)
        setup(binding.socialInstagram, socialLinks.instagram)
        setup(binding.socialTwitch, socialLinks.twitch)
        setup(binding.socialTwitter, socialLinks.twitter)
        setup(binding.socialYoutube, socialLinks.youtube)
        setup(binding.socialLinkedin, socialLinks.linkedin)
    }

    private fun setup(button: UserSocialButton, link: String?) {
        // Computed from the attribute value on every call, even when the button ends up hidden.
        val heightPx = button.context.getDimenByFontScale(itemsHeight.toFloat())
        // Null and empty links are treated the same, so a button left visible by an earlier bind
        // is hidden again.
        if (link.isNullOrEmpty()) {
            button.setGone()
        } else {
            button.setVisible()
            (button.layoutParams as LayoutParams).also {
                it.height = heightPx
                it.marginEnd = itemsPadding
                it.marginStart = itemsPadding
                // Assigning the params back through the setter makes the view request a new layout
                // with the changed height and margins.
                button.layoutParams = it
            }
            button.updateHeight(heightPx)
            button.setExternalLinkDescription(button.title)
            // Each bind replaces the previous listener, so a click always opens the link from the
            // latest bind.
            button.setOnClickListener {
                ShareUtils.openWebLink(button.context, link)
            }
        }
    }
}
