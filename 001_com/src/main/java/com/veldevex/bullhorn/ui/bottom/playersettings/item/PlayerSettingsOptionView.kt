/*
 * A FrameLayout that inflates its option layout into itself and shows a title read once, at
 * construction, from the PlayerSettingsOption styled attributes.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerSettingsOptionBinding

class PlayerSettingsOptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Passing true attaches the inflated layout to this view, and declaring it above init ensures
     * the binding exists before the title is set.
     */
    private val binding: PlayerSettingsOptionBinding = PlayerSettingsOptionBinding.inflate(inflater, this, true)

    /**
     * Null when the attribute is missing from the XML.
     */
    val title: String?

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.PlayerSettingsOption, 0, 0).apply {
            try {
                title = getString(R.styleable.PlayerSettingsOption_title)
            } finally {
                // Runs in finally so the TypedArray is recycled even if reading fails.
                recycle()
            }
        }

        binding.optionTitle.text = title
    }
}
