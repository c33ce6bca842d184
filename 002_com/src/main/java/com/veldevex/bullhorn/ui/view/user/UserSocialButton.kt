/*
 * A rounded button that shows an icon and title read from the BHSocialBtn attributes at inflation.
 * After sizing, the owner calls updateHeight so the corner radius follows the final height.
 * getTitle lets the owner reuse the visible text elsewhere.
 */
package com.veldevex.bullhorn.ui.view.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewUserSocialBinding
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.setRoundedBackground

class UserSocialButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: BhViewUserSocialBinding = BhViewUserSocialBinding.inflate(LayoutInflater.from(context), this)

    init {
        // If an attribute is missing, getDrawable and getString return null, which leaves the icon
        // empty and the title blank.
        val (icon, title) = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BHSocialBtn, 0, 0
        ).run {
            try {
                Pair(
                    getDrawable(R.styleable.BHSocialBtn_icon),
                    getString(R.styleable.BHSocialBtn_title),
                )
            } finally {
                recycle()
            }
        }
        binding.socialIcon.setImageDrawable(icon)
        binding.socialTitle.text = title
    }

    fun getTitle(): String {
        return binding.socialTitle.text.toString()
    }

    fun updateHeight(height: Int) {
        val bgColor = context.resolveColorAttribute(R.attr.bhBgColorSecondary)
        // The radius is half the height, e.g. 48px tall gives 24px corners, so both ends are
        // semicircles.
        binding.socialContent.setRoundedBackground(bgColor, height / 2)
    }
}
