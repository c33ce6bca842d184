/*
 * Lays out a horizontal row of social buttons, one per network plus a website, each shown only
 * when its link text is non-empty. Init reads the item height and horizontal padding from
 * BHSocialLayout attributes. bind() turns each string into a Link through toLink, and setup(view,
 * link) either hides the button or sizes it, rounds it, sets its accessibility description and
 * routes clicks to the stored callback. The callback is read only when a click happens, so
 * setup(callback) may come before or after bind.
 */
package com.veldevex.bullhorn.ui.view.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewUserSocialLayoutBinding
import com.veldevex.bullhorn.domain.common.SocialLinks
import com.veldevex.bullhorn.ui.callback.LinksCallback
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.model.Link
import com.veldevex.bullhorn.ui.model.YoutubeLink
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.getDimenByFontScale

class UserSocialButtonsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //region Properties
    private val binding: BhViewUserSocialLayoutBinding
    /**
     * Pixel height from attributes, 0 when unset; setup scales it by font scale for each button.
     */
    private var itemsHeight: Int = 0
    private var itemsPadding: Int = 0
    /**
     * Null until setup(callback) is called; clicks before that do nothing.
     */
    private var callback: LinksCallback? = null
    //endregion

    //region Lifecycle
    init {
        binding = BhViewUserSocialLayoutBinding.inflate(LayoutInflater.from(context), this)
        orientation = HORIZONTAL
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.BHSocialLayout, 0, 0
        ).apply {
            try {
                itemsHeight = getDimensionPixelSize(R.styleable.BHSocialLayout_itemsHeight, 0)
                itemsPadding = getDimensionPixelSize(R.styleable.BHSocialLayout_itemsPadding, 0)
            } finally {
                recycle()
            }
        }
    }
    //endregion

    //region Public functions
    fun setup(callback: LinksCallback) {
        this.callback = callback
    }

    fun bind(socialLinks: SocialLinks, website: String? = null) {
        // The fallback to socialLinks.website applies only when website is null: passing "" hides
        // the website button even if socialLinks.website has a value.
        setup(binding.socialWebsite, toLink(website ?: socialLinks.website) { ExternalWebLink(it) })
        setup(binding.socialFacebook, toLink(socialLinks.facebook) { ExternalWebLink(it) })
        setup(binding.socialInstagram, toLink(socialLinks.instagram) { ExternalWebLink(it) })
        setup(binding.socialTwitch, toLink(socialLinks.twitch) { ExternalWebLink(it) })
        setup(binding.socialTwitter, toLink(socialLinks.twitter) { ExternalWebLink(it) })
        // Only YouTube maps to YoutubeLink; every other network maps to ExternalWebLink.
        setup(binding.socialYoutube, toLink(socialLinks.youtube) { YoutubeLink(it) })
        setup(binding.socialLinkedin, toLink(socialLinks.linkedin) { ExternalWebLink(it) })
    }
    //endregion

    //region Private helpers
    private fun toLink(text: String?, mapper: (String) -> Link): Link? {
        // Both null and "" yield null, which hides the button; whitespace-only text is not empty
        // and still yields a link.
        return text?.takeIf { it.isNotEmpty() }?.let(mapper)
    }

    private fun setup(view: UserSocialButton, link: Link?) {
        // The same scaled value sets the layout height and, through updateHeight, the corner
        // radius, so the rounding matches the real height.
        val scaledHeight = view.context.getDimenByFontScale(itemsHeight.toFloat())
        if (link == null) {
            view.setGone()
        } else {
            view.setVisible()
            // The cast throws ClassCastException unless the button's params are
            // LinearLayout.LayoutParams.
            with(view.layoutParams as LinearLayout.LayoutParams) {
                height = scaledHeight
                setMarginEnd(itemsPadding)
                setMarginStart(itemsPadding)
                view.layoutParams = this
            }
            view.updateHeight(scaledHeight)
            view.setExternalLinkDescription(view.getTitle())
            // The listener captures this link, and a later bind replaces it.
            view.setOnClickListener { callback?.onLinkPressed(link) }
        }
    }
    //endregion
}
