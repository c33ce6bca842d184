/*
 * A FrameLayout that inflates the option row layout into itself and fills its icon, title and
 * destructive flag from the DialogOption attributes set on the view in XML. All three values are
 * read once, during construction, and are not changed later by the code shown. The destructive
 * flag is carried as the activated state of the item_content container. setup only stores the
 * given Callback.
 */
package com.veldevex.bullhorn.ui.bottom.postoptions.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState

class DialogOptionsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected lateinit var callback: Callback

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.item_dialog_option, this, true)

        // These defaults apply when an attribute is missing: no icon, no title, and a row that is
        // not destructive.
        var icon: Drawable? = null
        var title: String? = null
        var destructive = false
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DialogOption,
            0, 0
        ).apply {
            try {
                icon = getDrawable(R.styleable.DialogOption_icon)
                title = getString(R.styleable.DialogOption_title)
                destructive = getBoolean(R.styleable.DialogOption_destructive, false)
            } finally {
                // Recycling sits in finally, so the TypedArray is released even if reading an
                // attribute throws.
                recycle()
            }
        }

        findViewById<AppCompatImageView>(R.id.item_icon).setImageDrawable(icon)
        findViewById<AppCompatTextView>(R.id.item_title).text = title
        // A row declared with destructive true gets isActivated true on item_content; otherwise it
        // stays false.
        findViewById<ConstraintLayout>(R.id.item_content).isActivated = destructive
    }

    fun setup(callback: Callback) {
        this.callback = callback
    }

    fun render(state: PlayerSettingsViewState) {
    }

    interface Callback {

        fun onPress()
    }
}
