/*
 * Option row that inflates an icon and title layout into itself and fills it from BHDialogOption
 * XML attributes. setTitle and setIcon can change those values later.
 */
package com.veldevex.bullhorn.ui.bottom.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemDialogOptionBinding

class DialogOptionsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Attached to this FrameLayout; the property initializer runs before init, so the binding is
     * ready there.
     */
    private val binding = BhItemDialogOptionBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHDialogOption,
            0, 0
        )
        try {
            // A missing icon or title attribute yields null, which leaves the image or text empty.
            binding.itemIcon.setImageDrawable(attributes.getDrawable(R.styleable.BHDialogOption_icon))
            binding.itemTitle.text = attributes.getString(R.styleable.BHDialogOption_title)
            // The destructive flag maps to the activated state, so state-based colors can style
            // the row; it defaults to false.
            binding.itemContent.isActivated = attributes.getBoolean(R.styleable.BHDialogOption_destructive, false)
        } finally {
            // Runs in finally so the TypedArray is recycled even if a read throws.
            attributes.recycle()
        }
    }

    fun setTitle(title: String) {
        binding.itemTitle.text = title
    }

    fun setIcon(icon: Drawable) {
        binding.itemIcon.setImageDrawable(icon)
    }
}
