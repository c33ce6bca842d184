/*
 * Dialog option row view: it inflates its own layout into itself, then reads an icon, a title and
 * a destructive flag from the DialogOption XML attributes and applies them to the inflated views.
 * Code can replace the title and icon later. The destructive flag is read only once, during
 * construction.
 */
package com.veldevex.bullhorn.ui.bottom.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemDialogOptionBinding

class DialogOptionsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before the init block, so the inflated views already exist when
     * the attributes are applied.
     */
    private val binding = ItemDialogOptionBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.DialogOption, 0, 0)
        try {
            val icon = typedArray.getDrawable(R.styleable.DialogOption_icon)
            val title = typedArray.getString(R.styleable.DialogOption_title)
            // Defaults to false when the attribute is absent, so an option is non-destructive
            // unless the XML says otherwise.
            val danger = typedArray.getBoolean(R.styleable.DialogOption_destructive, false)
            binding.itemIcon.setImageDrawable(icon)
            binding.itemTitle.text = title
            // Destructive options are styled through the activated state
            binding.itemContent.isActivated = danger
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    fun setTitle(title: String) {
        binding.itemTitle.text = title
    }

    fun setIcon(icon: Drawable) {
        binding.itemIcon.setImageDrawable(icon)
    }
}
