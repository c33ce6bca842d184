/*
 * Section heading for settings screens. It inflates its layout into itself as a vertical
 * LinearLayout and shows the title attribute read from XML.
 */
package com.veldevex.bullhorn.ui.view.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewSettingTitleBinding

class SettingTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewSettingTitleBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL

        var title: String? = null
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHSettingItem, 0, 0).apply {
            try {
                title = getString(R.styleable.BHSettingItem_title)
            } finally {
                // Recycling in finally frees the TypedArray even if the read fails.
                recycle()
            }
        }

        // Without a title attribute, getString returns null and the text view shows nothing.
        binding.settingItemTitle.text = title
    }
}
