/*
 * Shows one selectable option row. It inflates its layout into itself, reads the title from the
 * XML attributes, sets that title on the option's text view and keeps it in title for callers.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R

class PlayerSettingsOptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val inflater: LayoutInflater

    val title: String?

    init {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.player_settings_option, this, true)

        // The TypedArray must be released after reading, so the finally block recycles it even if
        // reading throws. title is null when the attribute is not set.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PlayerSettingsOption, 0, 0)
        try {
            title = typedArray.getString(R.styleable.PlayerSettingsOption_title)
        } finally {
            typedArray.recycle()
        }

        findViewById<AppCompatTextView>(R.id.option_title).text = title
    }
}
