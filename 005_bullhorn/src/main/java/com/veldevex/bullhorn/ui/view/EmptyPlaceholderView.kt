/*
 * Custom frame that inflates the empty placeholder layout into itself and, once at construction,
 * copies the title attribute given in XML into its text view.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import kotlin.jvm.JvmOverloads

class EmptyPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.empty_placeholder, this, true)

        context.theme.obtainStyledAttributes(attrs, R.styleable.EmptyPlaceholder, 0, 0)
            .apply {
                try {
                    findViewById<AppCompatTextView>(R.id.empty_text).text =
                        getString(R.styleable.EmptyPlaceholder_title)
                } finally {
                    // Recycling in finally releases the typed array even if the lookup or the text
                    // assignment throws.
                    recycle()
                }
            }
    }
}
