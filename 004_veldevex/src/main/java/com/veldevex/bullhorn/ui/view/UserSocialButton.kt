/*
 * A labeled social button whose icon and title come from XML attributes read once at construction.
 * The title getter reads the label back, and updateHeight gives the content a rounded background
 * in the theme's secondary color.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewUserSocialBinding
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.setRoundedBackground

class UserSocialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewUserSocialBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Both stay null when their attribute is missing, which leaves the icon empty and the
        // title blank.
        var icon: Drawable? = null
        var title: String? = null
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHSocialBtn, 0, 0).apply {
            try {
                icon = getDrawable(R.styleable.BHSocialBtn_icon)
                title = getString(R.styleable.BHSocialBtn_title)
            } finally {
                recycle()
            }
        }

        binding.socialIcon.setImageDrawable(icon)
        binding.socialTitle.text = title
    }

    val title: String get() = binding.socialTitle.text.toString()

    /**
     * The radius is half the given height, so 48 px gives 24 px and fully rounded ends. Odd
     * heights round down, so 49 also gives 24.
     */
    fun updateHeight(height: Int) {
        binding.socialContent.setRoundedBackground(
            color = context.resolveColorAttribute(R.attr.bhBgColorSecondary),
            radius = height / 2
        )
    }

}
