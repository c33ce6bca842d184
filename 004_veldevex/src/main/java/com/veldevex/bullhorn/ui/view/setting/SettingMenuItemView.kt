/*
 * Settings menu row set up entirely from XML attributes read once during construction: a title, an
 * optional description and whether to show an arrow. The description line hides when it is empty.
 * The content view's accessibility text joins the title and description. Clicks go to the content
 * view, and the web-link variant also marks that view as an external link using the stored title.
 */
package com.veldevex.bullhorn.ui.view.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewSettingMenuItemBinding
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class SettingMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewSettingMenuItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Kept after init so setWebLinkOnClickListener can reuse it.
     */
    private var title: String? = null

    init {
        orientation = VERTICAL

        var showArrow = true
        var description: String? = null
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHSettingItem, 0, 0).apply {
            try {
                title = getString(R.styleable.BHSettingItem_title)
                description = getString(R.styleable.BHSettingItem_description)
                // The arrow is shown when the attribute is absent.
                showArrow = getBoolean(R.styleable.BHSettingItem_showArrow, true)
            } finally {
                // Recycling in finally frees the TypedArray even if a read throws.
                recycle()
            }
        }

        binding.settingItemTitle.text = title

        binding.settingItemDescription.apply {
            if (description.isNullOrEmpty()) {
                setGone()
            } else {
                setVisible()
                text = description
            }
        }

        binding.settingItemArrow.apply {
            setVisibleElseGone(showArrow)
        }

        binding.settingItemContent.apply {
            // With title Help and description FAQ this gives "Help FAQ". Without a description,
            // only the title is read out.
            contentDescription = if (description.isNullOrEmpty()) title else "$title $description"
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        binding.settingItemContent.setOnClickListener(l)
    }

    fun setWebLinkOnClickListener(l: OnClickListener?) {
        binding.settingItemContent.apply {
            // A null title becomes an empty string before it is passed on.
            setExternalLinkDescription(title ?: "")
            setOnClickListener(l)
        }
    }
}
