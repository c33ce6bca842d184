/*
 * Shows an icon and a title for an empty state. Both come from the EmptyPlaceholder XML attributes
 * when the view is inflated, and callers can replace them later through the two setters.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.EmptyPlaceholderBinding

class EmptyPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = EmptyPlaceholderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.EmptyPlaceholder, 0, 0)
        var icon: Drawable? = null
        var title: String? = null
        try {
            icon = arr.getDrawable(R.styleable.EmptyPlaceholder_emptyIcon)
            title = arr.getString(R.styleable.EmptyPlaceholder_emptyTitle)
        } finally {
            arr.recycle()
        }

        // Without an emptyIcon attribute, the bundled placeholder drawable is shown instead.
        binding.contentIcon.apply {
            icon?.let {
                setImageDrawable(it)
            } ?: setImageResource(R.drawable.ic_empty_placeholder)
        }
        binding.contentTitle.text = title
    }

    /**
     * A null icon is ignored, so the current image stays. In setTitle, null clears the text
     * instead.
     */
    fun setIcon(icon: Drawable?) {
        icon?.let {
            binding.contentIcon.setImageDrawable(icon)
        }
    }

    fun setTitle(title: String?) {
        binding.contentTitle.text = title
    }
}
