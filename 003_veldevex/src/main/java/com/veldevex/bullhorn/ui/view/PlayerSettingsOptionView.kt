/*
 * Shows a settings option title and sets the whole view's content description, both read once from
 * the PlayerSettingsOption XML attributes.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerSettingsOptionBinding

class PlayerSettingsOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = PlayerSettingsOptionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both values are fixed at construction and are null when the attribute is absent. title goes
     * to the option's text view, and cd becomes this view's contentDescription.
     */
    val title: String?
    val cd: String?

    init {
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.PlayerSettingsOption, 0, 0)
        try {
            title = arr.getString(R.styleable.PlayerSettingsOption_title)
            cd = arr.getString(R.styleable.PlayerSettingsOption_cd)
        } finally {
            arr.recycle()
        }

        binding.optionTitle.text = title
        contentDescription = cd
    }
}
